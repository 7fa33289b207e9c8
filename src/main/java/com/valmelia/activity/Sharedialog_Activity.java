/*
 * Small dialog screen offering three actions on the page currently shown in the web screen: share
 * it through the system chooser, save it to the favourites database, or close. It reads the page
 * data from WebActivity's static fields at click time, not at creation, so values written after
 * the dialog opens are still used. Every action finishes the dialog.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valmelia.mysql.DBManager;
import com.valmelia.mysql.Person;
import com.valmelia.wireless.R;

/**
 * 分享对话框: 分享, 收藏, 取消
 */
public class Sharedialog_Activity extends BaseActivity {
    /**
     * Set after a share so another screen can react on its next resume; WebScreenTest expects a
     * points popup then.
     */
    public static boolean is_share = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedialog);
        View collect = findViewById(R.id.collect);
        // A missing "save" extra defaults to 1001 and keeps the save button; any other value, such
        // as 1002, hides it.
        if (getIntent().getIntExtra("save", 1001) != 1001) {
            collect.setVisibility(View.GONE);
        }
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_SUBJECT, WebActivity.share_title);
                it.putExtra(Intent.EXTRA_TEXT, WebActivity.share_title + " " + WebActivity.url);
                startActivity(Intent.createChooser(it, "分享"));
                is_share = true;
                finish();
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Person person = new Person();
                person.myid = WebActivity.share_id;
                person.title = WebActivity.share_title;
                person.content = WebActivity.share_content;
                person.img = WebActivity.share_img;
                person.url = WebActivity.url;
                // Each click opens its own database helper and inserts a new row, so saving the
                // same page twice gives two rows.
                new DBManager(Sharedialog_Activity.this).add(person);
                Toast.makeText(Sharedialog_Activity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
