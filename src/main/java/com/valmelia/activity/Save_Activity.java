/*
 * Lists the entries stored through DBManager and lets the user open or delete each one. query
 * loads the rows once and hands the same list object to the adapter. A tap opens WebActivity on
 * the entry's URL with its id appended. A delete removes the row from the database first and then
 * from the shared list.
 */
package com.valmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.mysql.DBManager;
import com.valmelia.mysql.Person;
import com.valmelia.util.QQListView;
import com.valmelia.wireless.R;

import java.util.ArrayList;
import java.util.List;

public class Save_Activity extends BaseActivity {
    private Context mContext = this;
    private QQListView listView;
    private DBManager mgr;
    private TextView tx_title;
    /**
     * The same list instance the adapter holds, so removing an item through the adapter keeps
     * these positions aligned with the rows on screen.
     */
    List<Person> persons;
    private ImageView back;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        listView = (QQListView) findViewById(R.id.list);
        mgr = new DBManager(this);
        tx_title = (TextView) findViewById(com.baidu.ocr.ui.R.id.title);
        tx_title.setText("我的收藏");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        query();


        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent it = new Intent(mContext, WebActivity.class);
                        // The entry id is appended with "&" as an extra query parameter.
                        it.putExtra("url", persons.get(position).url + "&uniqueID=" + persons.get(position).myid);
                        startActivity(it);
                    }
                }
        );


        listView.setDelButtonClickListener(
                new QQListView.DelButtonClickListener() {
                    @Override
                    public void clickHappend(int position) {
                        // The row disappears from the list only if the database delete reports
                        // success. Otherwise the list is left as it was and a toast appears.
                        if (mgr.delete(persons.get(position).myid)) {
                            adapter.remove(adapter.getItem(position));
                        } else {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                }
        );
    }

    /**
     * Replaces both the list and the adapter with a fresh copy of every stored row.
     */
    public void query() {
        persons = mgr.query();
        adapter = new MyAdapter(persons, mContext);
        listView.setAdapter(adapter);
    }


    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<Person> mList;
        private LayoutInflater mInflater;

        BitmapUtils bitmapUtils;

        public MyAdapter(List<Person> list, Context context) {
            this.mList = list;
            this.mInflater = LayoutInflater.from(context);
            this.bitmapUtils = new BitmapUtils(context);
        }

        public int getCount() {
            // A null list counts as empty, so the view shows no rows.
            return mList != null ? mList.size() : 0;
        }

        public void remove(Object object) {
            // This removes by equality from the shared list and redraws.
            this.mList.remove(object);
            this.notifyDataSetChanged();
        }

        public List<Person> getmList() {
            return mList;
        }

        public void setmList(ArrayList<Person> mList) {
            this.mList = mList;
            this.notifyDataSetChanged();
        }

        public Object getItem(int position) {

            return mList.get(position);
        }

        public long getItemId(int position) {

            // The position serves as the id, so ids change whenever an earlier row is removed.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled, and the holder caches the three child views so findViewById runs
            // once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.save_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(com.baidu.ocr.ui.R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mList.get(position).title);
            holder.content.setText(mList.get(position).content);

            // An empty image URL shows the built-in logo. Any other URL is loaded by BitmapUtils
            // into the recycled image view.
            if (mList.get(position).img.equals("") || mList.get(position).img.length() == 0) {
                holder.imageView.setImageResource(R.drawable.mylogo);
            } else {
                bitmapUtils.display(holder.imageView, mList.get(position).img);
            }

            return convertView;
        }

        /**
         * This adds to the list without a redraw, so the caller must call notifyDataSetChanged to
         * see the new row.
         */
        public void addItem(Person item) {
            this.mList.add(item);
        }

        class ViewHolder {
            TextView title;
            TextView content;
            ImageView imageView;
        }
    }


}
