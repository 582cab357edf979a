package model;

import java.util.ArrayList;

/**
 * One phone-book contact. names holds its numbers and prefixes the dialling prefix of each, in the
 * same order. key is the matched buddy's key (null: not an account); state 1 is already added, 2
 * deleted.
 */
public final class ContactEntry {
    public final String title;
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> prefixes = new ArrayList<>();
    public String key;
    public int state;

    public ContactEntry(String title) {
        this.title = title;
    }
}
