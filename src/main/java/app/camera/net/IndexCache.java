/*
 * Groups three lookup maps, keyed by integer id, by name and by group name, which callers fill
 * directly through the public fields; clear empties all three together.
 */
package app.camera.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 利用索引关系的缓冲类
 */
public class IndexCache {

    // map1，按整数键索引的列表
    public final HashMap<Integer, List<Integer>> indexesById;

    // map2，根据孩子和group的name的关联
    public final HashMap<String, List<Integer>> indexesByName;

    // map3，group的name和其孩子的name的关系
    public final HashMap<String, List<String>> namesByGroup;

    public IndexCache() {
        this.indexesById = new HashMap<>();
        this.indexesByName = new HashMap<>();
        this.namesByGroup = new HashMap<>();
    }

    public void clear() {
        if (this.indexesById != null) {
            this.indexesById.clear();
        }
        if (this.indexesByName != null) {
            this.indexesByName.clear();
        }
        if (this.namesByGroup != null) {
            this.namesByGroup.clear();
        }
    }

    /**
     * A missing name yields a new empty list that is not stored, so adding to it leaves the cache
     * unchanged; a stored list is returned live.
     */
    public List<Integer> getIndexes(String name) {
        List<Integer> keys = this.indexesByName.get(name);
        if (keys == null) {
            keys = new ArrayList<>();
        }
        return keys;
    }
}
