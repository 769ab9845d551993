/*
 * A mutable model of one session-list row; its database id stays fixed while name, ordering and
 * classification fields change in memory.
 */
package unnamed;

/** 分组列表（sessiontb）的一行：PhaseListEditor 在内存中编辑，改动写回 DatabaseHelper。 */
public class ListItem {
    /**
     * Final, because it is the key that ties this in-memory row to its stored row.
     */
    private final int dbId;
    private String name;
    private int itemId;
    private int category;
    private int mode;
    /**
     * This is the position within the list; setOrder does not reorder any collection that holds
     * this item.
     */
    private int order;
    private String label;
    private Object data;

    public ListItem(int dbId, String name, int itemId, int category, int mode, int order) {
        this.dbId = dbId;
        this.name = name;
        this.itemId = itemId;
        this.category = category;
        this.mode = mode;
        this.order = order;
    }

    public int getDbId() { return dbId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    /** 未设时为空串 */
    public String getLabel() { return label == null ? "" : label; }
    public void setLabel(String label) { this.label = label; }
    /** DatabaseHelper.loadData 的结果：该分组的成绩数 */
    public void setData(Object data) { this.data = data; }
}
