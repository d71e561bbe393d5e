/*
 * Holds five lookup maps that relate group ids and names to their children's indexes, names, ids
 * and positions, filled directly through public fields. clear empties all five, and the getters
 * turn missing entries into defaults.
 */
package app.camera.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 索引映射缓存类
 */
public class IndexMap {

    // map1，根据一个group对应它的孩子的id的对应关系
    public final HashMap<Integer, List<Integer>> childIndexes;

    // map2，根据一个group对应它的孩子的名字的对应关系
    public final HashMap<String, List<Integer>> indexesByName;

    //MAP3，根据一个group的名字来获取它所对应孩子名字的关系
    public final HashMap<String, List<String>> namesByGroup;

    //MAP4,记录每个孩子的id
    public final HashMap<String, Integer> idsByName;

    // MAP5,记录每个孩子的位置
    public final HashMap<String, Integer> positionsByName;

    public IndexMap() {
        this.childIndexes = new HashMap<>();
        this.indexesByName = new HashMap<>();
        this.idsByName = new HashMap<>();
        this.positionsByName = new HashMap<>();
        this.namesByGroup = new HashMap<>();
    }

    public void clear() {
        if (this.childIndexes != null) {
            this.childIndexes.clear();
        }
        if (this.indexesByName != null) {
            this.indexesByName.clear();
        }
        if (this.idsByName != null) {
            this.idsByName.clear();
        }
        if (this.positionsByName != null) {
            this.positionsByName.clear();
        }
        if (this.namesByGroup != null) {
            this.namesByGroup.clear();
        }
    }

    public int getPosition(String name) {
        Integer position = this.positionsByName.get(name);
        // Returns -1 for a name with no entry, the same as a stored -1.
        return position == null ? -1 : position;
    }

    public List<Integer> getIndexes(String name) {
        List<Integer> keys = this.indexesByName.get(name);
        // A missing name gives a fresh empty list that is not stored; a present name gives the
        // live stored list.
        if (keys == null) {
            keys = new ArrayList<>();
        }
        return keys;
    }

    public int getId(String name) {
        Integer id = this.idsByName.get(name);
        // Uses the same -1 default as getPosition when the name has no id.
        return id == null ? -1 : id;
    }
}
