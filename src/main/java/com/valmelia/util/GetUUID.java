/*
 * Returns a random install id that stays stable: it is generated the first time it is needed and
 * committed to the "user" preferences, and later calls read it back.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GetUUID {

    public static String getMyUUID(Context context) {
        SharedPreferences sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String uuid = sp_user.getString("uuid", "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so a call made right afterwards already sees the stored
            // id.
            sp_user.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
