// Stand-in for the Java Object Cache's CacheAccess, written here from its callers.
package oracle.ias.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * A handle on one region of the in-memory cache. Objects may belong to a group of the region;
 * an object past its time to live is dropped (and its listener told) at the next cache operation.
 * A handle is unusable once closed.
 */
public class CacheAccess {
    private Region region;

    private CacheAccess(Region region) {
        this.region = region;
    }

    public static void defineRegion(String name, Attributes attr) throws CacheException {
        synchronized (Cache.class) {
            Cache.checkReady();
            define(Cache.ROOT, name, attr);
        }
    }

    public static CacheAccess getAccess(String name) throws CacheException {
        synchronized (Cache.class) {
            Cache.checkReady();
            Region.expire();
            return new CacheAccess(find(Cache.ROOT, name));
        }
    }

    public void defineSubRegion(String name) throws CacheException {
        synchronized (Cache.class) {
            define(region(), name, null);
        }
    }

    public CacheAccess getSubRegion(String name) throws CacheException {
        synchronized (Cache.class) {
            return new CacheAccess(find(region(), name));
        }
    }

    public void defineGroup(String name, Attributes attr) throws CacheException {
        synchronized (Cache.class) {
            Region r = region();
            if (name == null)
                throw new NullObjectNameException("group name is null");
            if (r.groups.containsKey(name))
                throw new ObjectExistsException("group " + name + " is already defined");
            r.groups.put(name, attr);
        }
    }

    /** Whether a group or an unexpired object of that name is in this region. */
    public boolean isPresent(Object name) throws CacheException {
        synchronized (Cache.class) {
            Region r = region();
            Region.expire();
            return r.groups.containsKey(name) || r.objects.containsKey(name);
        }
    }

    public Object get(Object name) throws CacheException {
        return get(name, null, null);
    }

    /** The object of that name in the group (any group when null); args would go to a loader, which this cache has not. */
    public Object get(Object name, String group, Object args) throws CacheException {
        synchronized (Cache.class) {
            Region.Entry e = entry(name);
            if (group != null && !group.equals(e.group))
                throw new ObjectNotFoundException(name + " is not in group " + group);
            return e.value;
        }
    }

    public void put(Object name, Object obj) throws CacheException {
        put(name, null, obj, null);
    }

    /** Puts the object into the group (none when null), replacing (and invalidating) one of the same name. */
    public void put(Object name, String group, Object obj, Attributes attr) throws CacheException {
        List<Region.Entry> gone = new ArrayList<>();
        synchronized (Cache.class) {
            Region r = region();
            if (name == null)
                throw new NullObjectNameException("object name is null");
            if (group != null && !r.groups.containsKey(group))
                throw new ObjectNotFoundException("group " + group + " is not defined");
            long ttl = Attributes.ttl(attr, group == null ? null : r.groups.get(group), r.attr);
            Region.Entry old = r.objects.put(name, new Region.Entry(name, obj, group, attr, ttl));
            if (old != null)
                gone.add(old);
            Region.tell(gone);
        }
    }

    /** Removes the group of that name with all its objects, or else the object of that name. */
    public void destroy(Object name) throws CacheException {
        List<Region.Entry> gone = new ArrayList<>();
        synchronized (Cache.class) {
            Region r = region();
            if (name instanceof String && r.groups.containsKey(name)) {
                r.groups.remove(name);
                r.removeObjects((String) name, false, System.currentTimeMillis(), gone);
            } else {
                Region.Entry e = r.objects.remove(name);
                if (e != null)
                    gone.add(e);
            }
            Region.tell(gone);
        }
    }

    /** Drops every object of this region and of the regions below it; groups and regions stay defined. */
    public void invalidate() throws CacheException {
        List<Region.Entry> gone = new ArrayList<>();
        synchronized (Cache.class) {
            region().removeObjects(null, true, System.currentTimeMillis(), gone);
            Region.tell(gone);
        }
    }

    /** Would write the named object or group to the disk cache; an in-memory cache has none. */
    public void save(Object name) throws CacheException {
        synchronized (Cache.class) {
            region();
        }
    }

    public ObjectStatus getStatus(Object name) throws CacheException {
        synchronized (Cache.class) {
            Region.Entry e = entry(name);
            return new ObjectStatus(e.created, e.expires);
        }
    }

    public void close() {
        region = null;
    }

    private Region region() throws CacheException {
        if (region == null)
            throw new InvalidHandleException("the cache handle is closed");
        return region;
    }

    private Region.Entry entry(Object name) throws CacheException {
        Region r = region();
        Region.expire();
        Region.Entry e = r.objects.get(name);
        if (e == null)
            throw new ObjectNotFoundException(name + " is not in the cache");
        return e;
    }

    private static void define(Region parent, String name, Attributes attr) throws CacheException {
        if (name == null)
            throw new NullObjectNameException("region name is null");
        if (parent.regions.containsKey(name))
            throw new ObjectExistsException("region " + name + " is already defined");
        parent.regions.put(name, new Region(attr));
    }

    private static Region find(Region parent, String name) throws CacheException {
        Region r = parent.regions.get(name);
        if (r == null)
            throw new ObjectNotFoundException("region " + name + " is not defined");
        return r;
    }
}
