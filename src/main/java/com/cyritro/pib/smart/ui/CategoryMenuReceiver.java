/*
 * Turns broadcast intents into JavaScript calls on the category menu fragment. A search action
 * calls the callback named in the intent with the keyword. An open action calls showBasePage with
 * the page id, or passes null to show when there is no id.
 */
package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CategoryMenuReceiver extends BroadcastReceiver {
    final CategoryMenuWebFragment fragment;

    CategoryMenuReceiver(CategoryMenuWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("action_category_menu_search".equals(action)) {
            final String keyword = intent.getStringExtra("extra_search_keyword");
            final String callbackFunction = intent.getStringExtra("extra_callback_function");
            // The callback name is used as given and only the keyword is escaped. A missing
            // keyword becomes the text null, so callback cb gives cb('null').
            fragment.show(callbackFunction + "('" + escapeJs(keyword) + "')");
        } else if ("action_category_menu_open".equals(action)) {
            final String pageId = intent.getStringExtra("extra_page_id");
            if (pageId != null) {
                fragment.show("showBasePage('" + escapeJs(pageId) + "')");
            } else {
                fragment.show(null);
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would be doubled too, and the quote would close the literal. For
        // example a\b'c becomes a\\b\'c.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
