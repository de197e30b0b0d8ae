/*
 * Splits text on the tab-newline pair and wraps each non-empty piece in a FieldLabels with the
 * same index; "a$b\t\n\t\nc" yields two entries.
 */
package com.nortevia.xecure.setup;

import java.util.ArrayList;

public class EntryParser {
  public static ArrayList parseEntries(String text, int index) {
    ArrayList<FieldLabels> fieldLabels = new ArrayList<FieldLabels>();
    String[] entries;

    entries = text.split("\t\n");

    for (int i = 0; i < entries.length; i++) {
      if (!"".equals(entries[i])) {
        fieldLabels.add(new FieldLabels(entries[i], index));
      }
    }

    return fieldLabels;
  }
}
