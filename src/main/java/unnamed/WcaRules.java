/*
 * Parses a rules text line by line into one document object: each heading line switches the
 * current section, and item lines are added to it. assetName only picks which bundled file to
 * read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * WCA 规则速查：assets 里按语言一份纯文本，逐行读成 RulesDocument。
 * 行格式：「# 标题」「revision: 版本」「edition: 版次」「## 章节」「- 条目」「> 附注」；其余行跳过。
 * 第一个章节之前的条目归入一个无标题的章节。
 */
public abstract class WcaRules {

    public static class RulesDocument {
        public String title = "";
        public String revision = "";
        public String edition = "";
        public List<RuleSection> sections = new ArrayList<>();
        public List<String> notes = new ArrayList<>();
    }

    public static class RuleSection {
        public String heading;
        public List<String> items = new ArrayList<>();

        public RuleSection(String heading) {
            this.heading = heading;
        }
    }

    /** 中文读 wca_rules_zh.txt，其他语言读 wca_rules_en.txt（地区不分）。 */
    public static String assetName(String language, String country) {
        // country is ignored; any language other than zh, including null, gets the English file.
        return "zh".equals(language) ? "wca_rules_zh.txt" : "wca_rules_en.txt";
    }

    public static RulesDocument parse(Reader reader) throws IOException {
        RulesDocument doc = new RulesDocument();
        RuleSection section = null;
        BufferedReader in = new BufferedReader(reader);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Trimming first lets indented lines match their prefixes.
            line = line.trim();
            if (line.startsWith("## ")) {
                // Each heading line starts a new section, even if an earlier section has the same
                // heading.
                section = new RuleSection(line.substring(3).trim());
                doc.sections.add(section);
            } else if (line.startsWith("# ")) {
                // A second title line replaces the first.
                doc.title = line.substring(2).trim();
            } else if (line.startsWith("revision:")) {
                // 9 here and 8 below are the lengths of the revision: and edition: prefixes.
                doc.revision = line.substring(9).trim();
            } else if (line.startsWith("edition:")) {
                doc.edition = line.substring(8).trim();
            } else if (line.startsWith("- ")) {
                // Created only once, so every item before the first heading shares it.
                if (section == null) {
                    section = new RuleSection("");
                    doc.sections.add(section);
                }
                section.items.add(line.substring(2).trim());
            } else if (line.startsWith("> ")) {
                doc.notes.add(line.substring(2).trim());
            }
        }
        return doc;
    }
}
