package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** CN: 单条公式数据模型 */
public class Formula {
    public String key, title, subtitle, kind, label, source;
    public String note;
    public List<String> tags;
    public List<Formula> children;
    /** CN: 缓存字段：优化搜索和展开的重复调用 */
    public volatile String searchTextCache;
    public volatile List<Formula> flattenedCache;
    public boolean selected;
    //region [ Construct - 变种注册 ]
    /** CN: 注册变种：子公式继承父级的 kind/note/tags，key 通过计数自动生成 */
    public void addChild(Formula child) {
        if (this.children == null) this.children = new ArrayList<>();
        // CN: 子公式字段追随父级
        child.kind = this.kind;
        child.note = this.note;
        // The tags are copied, so later edits to the child's tags leave the parent untouched; if
        // the parent has no tags, the child keeps its own.
        if (this.tags != null) child.tags = new ArrayList<>(this.tags);
        // CN: 自动递增命名：p1 → p1-2 → p1-3 ...
        int n = this.children.size() + 2;
        child.key = this.key + "-" + n;
        child.title = this.title; child.subtitle = this.subtitle; child.source = this.source;
        this.children.add(child);
        // Both caches include the children, so they must be cleared on every add.
        this.searchTextCache = null; this.flattenedCache = null;
    }
    //endregion
    //region [ Search - 聚合搜索 ]
    /** CN: 组合搜索字段：kind + label + key + subtitle + note + children(label+key) */
    public final String buildSearchText() {
        StringBuilder sb=new StringBuilder();
        sb.append(this.kind).append(' ').append(this.label).append(' ').append(this.key).append(' ').append(this.subtitle);
        if(this.note!=null&&!this.note.isEmpty())sb.append(' ').append(this.note);
        if(this.children!=null)for(Formula child:this.children)sb.append(' ').append(child.label).append(' ').append(child.key);
        // Locale.ROOT keeps case folding independent of the device locale.
        return sb.toString().toLowerCase(Locale.ROOT);
    }
    /**
     * A null or empty query matches everything. The query is lowercased the same way as the cached
     * text.
     */
    public boolean matches(String q){if(q==null||q.isEmpty())return true;return getSearchText().contains(q.toLowerCase(Locale.ROOT));}
    /**
     * Concurrent callers may each build the text, but they produce equal strings, so the last
     * write is harmless.
     */
    public String getSearchText(){String c=this.searchTextCache;if(c==null){c=buildSearchText();this.searchTextCache=c;}return c;}
    /**
     * The flattened list holds the formula itself followed by its direct children only, one level
     * deep.
     */
    public List<Formula> getFlattened(){List<Formula> c=this.flattenedCache;if(c==null){int s=1+(this.children==null?0:this.children.size());c=new ArrayList<>(s);c.add(this);if(this.children!=null)c.addAll(this.children);this.flattenedCache=c;}return c;}
    //endregion
    //region [ Construct ]
    // 构造: 分类节点
    public Formula(String label) { this.label = label; this.tags = new ArrayList<>(); this.children = new ArrayList<>(); }
    // 构造: 公式(无note)
    public Formula(String t, String s, String src, String key, String kind, String label) {
        this.title=t; this.subtitle=s; this.key=key; this.source=src; this.kind=kind;
        this.label=label; this.note=null; this.tags=new ArrayList<>(); this.children=new ArrayList<>();
    }
    // 构造:完整结构
    public Formula(String t, String s, String src, String key, String kind, String label, String algo, List<String> tags) {
        this.title=t; this.subtitle=s; this.key=key; this.source=src; this.kind=kind; this.label=label;this.note=algo;
        // The given list is stored as is, not copied.
        this.tags = (tags != null) ? tags : new ArrayList<>();
        this.children= new ArrayList<>();
    }
    //endregion
}
