package cache;

import com.melrabex.chatroulette.structs.Buddy;

import java.util.HashMap;

/**
 * Buddies the host matched to phone numbers, by key, and the list positions with a request still
 * pending.
 */
public abstract class BuddyCache {
    public static final HashMap<String, Buddy> buddies = new HashMap<>();
    public static final HashMap<Integer, Object> pendingPositions = new HashMap<>();
}
