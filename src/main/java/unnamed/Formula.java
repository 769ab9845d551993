package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** CN: 单条公式数据模型 */
public class Formula {
    public String id, type, method, sub, name, alg;
    public String desc;
    /** 用户导入集（SET-IMPORT-*）里的公式 */
    public boolean imported;
    public List<String> tags;
    public List<Formula> alternatives;
    /** CN: 缓存字段：优化搜索和展开的重复调用 */
    public volatile String searchTextCache;
    public volatile List<Formula> flattenedCache;
    public boolean selected;
    //region [ Construct - 变种注册 ]
    /** CN: 注册变种：子公式继承父级的 name/desc/tags，id 通过计数自动生成 */
    public void addChild(Formula child) {
        if (this.alternatives == null) this.alternatives = new ArrayList<>();
        // CN: 子公式字段追随父级
        child.name = this.name;
        child.desc = this.desc;
        // The tags are copied, so later edits to the child's tags leave the parent untouched; if
        // the parent has no tags, the child keeps its own.
        if (this.tags != null) child.tags = new ArrayList<>(this.tags);
        // CN: 自动递增命名：p1 → p1-2 → p1-3 ...
        int n = this.alternatives.size() + 2;
        child.id = this.id + "-" + n;
        child.type = this.type; child.method = this.method; child.sub = this.sub;
        this.alternatives.add(child);
        // Both caches include the alternatives, so they must be cleared on every add.
        this.searchTextCache = null; this.flattenedCache = null;
    }
    //endregion
    //region [ Search - 聚合搜索 ]
    /** CN: 组合搜索字段：name + alg + id + method + desc + alternatives(alg+id) */
    public final String buildSearchText() {
        StringBuilder sb=new StringBuilder();
        sb.append(this.name).append(' ').append(this.alg).append(' ').append(this.id).append(' ').append(this.method);
        if(this.desc!=null&&!this.desc.isEmpty())sb.append(' ').append(this.desc);
        if(this.alternatives!=null)for(Formula child:this.alternatives)sb.append(' ').append(child.alg).append(' ').append(child.id);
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
     * The flattened list holds the formula itself followed by its direct alternatives only, one level
     * deep.
     */
    public List<Formula> getFlattened(){List<Formula> c=this.flattenedCache;if(c==null){int s=1+(this.alternatives==null?0:this.alternatives.size());c=new ArrayList<>(s);c.add(this);if(this.alternatives!=null)c.addAll(this.alternatives);this.flattenedCache=c;}return c;}
    //endregion
    //region [ Construct ]
    // 构造: 分类节点
    public Formula(String alg) { this.alg = alg; this.tags = new ArrayList<>(); this.alternatives = new ArrayList<>(); }
    // 构造: 公式(无note)
    public Formula(String type, String method, String sub, String id, String name, String alg) {
        this.type=type; this.method=method; this.id=id; this.sub=sub; this.name=name;
        this.alg=alg; this.desc=null; this.tags=new ArrayList<>(); this.alternatives=new ArrayList<>();
    }
    // 构造:完整结构
    public Formula(String type, String method, String sub, String id, String name, String alg, String desc, List<String> tags) {
        this.type=type; this.method=method; this.id=id; this.sub=sub; this.name=name; this.alg=alg;this.desc=desc;
        // The given list is stored as is, not copied.
        this.tags = (tags != null) ? tags : new ArrayList<>();
        this.alternatives= new ArrayList<>();
    }
    //endregion
}
