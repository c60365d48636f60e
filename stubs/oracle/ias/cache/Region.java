// Part of the stand-in for the Java Object Cache, written here from its callers.
package oracle.ias.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A region: its objects (names are unique across the region, whatever their group), groups and sub-regions. */
final class Region {
    final Attributes attr;
    final Map<Object, Entry> objects = new HashMap<>();
    final Map<String, Attributes> groups = new HashMap<>();
    final Map<String, Region> regions = new HashMap<>();

    Region(Attributes attr) {
        this.attr = attr;
    }

    static final class Entry {
        final Object name;
        final Object value;
        final String group;
        final Attributes attr;
        final long created = System.currentTimeMillis();
        final long expires;

        Entry(Object name, Object value, String group, Attributes attr, long ttlSeconds) {
            this.name = name;
            this.value = value;
            this.group = group;
            this.attr = attr;
            this.expires = ttlSeconds > 0 ? created + ttlSeconds * 1000 : 0;
        }
    }

    /**
     * Removes the expired objects and: with a group, the objects of that group (of this region only);
     * without one and with all set, every object of this region and of those below it.
     */
    void removeObjects(String group, boolean all, long now, List<Entry> gone) {
        for (Iterator<Entry> it = objects.values().iterator(); it.hasNext();) {
            Entry e = it.next();
            if ((all && group == null) || (group != null && group.equals(e.group)) || (e.expires > 0 && e.expires <= now)) {
                it.remove();
                gone.add(e);
            }
        }
        if (group == null)
            for (Region r : regions.values())
                r.removeObjects(null, all, now, gone);
    }

    /** Drops every expired object in the cache, then tells the listeners of those that left. */
    static void expire() {
        List<Entry> gone = new ArrayList<>();
        Cache.ROOT.removeObjects(null, false, System.currentTimeMillis(), gone);
        tell(gone);
    }

    static void tell(List<Entry> gone) {
        for (Entry e : gone)
            if (e.attr != null && e.attr.listener() != null)
                e.attr.listener().handleEvent(new CacheEvent(CacheEvent.OBJECT_INVALIDATION, e.name));
    }
}
