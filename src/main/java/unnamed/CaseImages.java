/*
 * Maps case identifiers such as "SQ1-CS-11" to image resource names such as "img_sq1_cs_11"
 * through one static table that is filled once when the class is initialized. Callers go through
 * findImageName, which hands non-null input to a private helper. The helper first tries the exact
 * string as a key. If that misses, it retries once with a trailing hyphen-and-digits suffix
 * removed. Nothing here builds a name from a key; only strings stored in the table can be
 * returned, and every miss gives null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract and given only static members, so it is used as a holder for the table and the
 * lookup rather than instantiated; no subclass or instance state is involved in any lookup.
 */
public abstract class CaseImages {
    /**
     * Raw-typed map from identifier strings to image names, so results are cast to String at each
     * get. The reference is final, but the HashMap itself can be changed by any code that can see
     * this public field, and such a change affects every later lookup. Keys are compared with
     * String.equals, so matching is case-sensitive: "sq1-cs-11" misses even though "SQ1-CS-11" is
     * present.
     */
    public static final Map imageNames;

    static {
        // Runs once, during class initialization, before any code can reach imageNames or
        // findImageName through this class. The JVM guarantees that initialization finishes before
        // other threads use the class, so readers never see a half-filled table.
        imageNames = new HashMap();
        // Entries are written out literally rather than generated from a pattern, so a key that
        // looks well formed but is not listed, or a value whose resource was renamed, is not
        // caught here. If the same key were put twice, the later value would replace the earlier
        // one.
        imageNames.put("2X2-OLL-01", "img_2x2_oll_01");
        imageNames.put("2X2-OLL-02", "img_2x2_oll_02");
        imageNames.put("2X2-OLL-03", "img_2x2_oll_03");
        imageNames.put("2X2-OLL-04", "img_2x2_oll_04");
        imageNames.put("2X2-OLL-05", "img_2x2_oll_05");
        imageNames.put("2X2-OLL-06", "img_2x2_oll_06");
        imageNames.put("2X2-OLL-07", "img_2x2_oll_07");
        // The order of these put calls has no effect on lookups, since HashMap access does not
        // depend on insertion order. That is why numbers within one group can be spread across the
        // block, as with the 4X4-OLLP keys that appear here and again further down.
        imageNames.put("4X4-OLLP-01", "img_4x4_ollp_01");
        imageNames.put("4X4-OLLP-03", "img_4x4_ollp_03");
        imageNames.put("SQ1-CS-11", "img_sq1_cs_11");
        imageNames.put("SQ1-CS-12", "img_sq1_cs_12");
        imageNames.put("SQ1-CS-13", "img_sq1_cs_13");
        imageNames.put("SQ1-CS-14", "img_sq1_cs_14");
        imageNames.put("SQ1-CS-15", "img_sq1_cs_15");
        imageNames.put("SQ1-CS-16", "img_sq1_cs_16");
        imageNames.put("SQ1-CS-17", "img_sq1_cs_17");
        imageNames.put("SQ1-CS-18", "img_sq1_cs_18");
        imageNames.put("SQ1-CS-19", "img_sq1_cs_19");
        imageNames.put("SQ1-CS-20", "img_sq1_cs_20");
        imageNames.put("SQ1-CS-21", "img_sq1_cs_21");
        imageNames.put("SQ1-CS-22", "img_sq1_cs_22");
        // Entries 01 to 10 of this group come after 11 to 22. That is harmless for the reason
        // given above: only the presence of a key matters, not where it was added.
        imageNames.put("SQ1-CS-01", "img_sq1_cs_01");
        imageNames.put("SQ1-CS-02", "img_sq1_cs_02");
        imageNames.put("SQ1-CS-03", "img_sq1_cs_03");
        imageNames.put("SQ1-CS-04", "img_sq1_cs_04");
        imageNames.put("SQ1-CS-05", "img_sq1_cs_05");
        imageNames.put("SQ1-CS-06", "img_sq1_cs_06");
        imageNames.put("SQ1-CS-07", "img_sq1_cs_07");
        imageNames.put("SQ1-CS-08", "img_sq1_cs_08");
        imageNames.put("SQ1-CS-09", "img_sq1_cs_09");
        imageNames.put("SQ1-CS-10", "img_sq1_cs_10");
        imageNames.put("SQ1-CS-23", "img_sq1_cs_23");
        imageNames.put("SQ1-CS-24", "img_sq1_cs_24");
        imageNames.put("SQ1-CS-25", "img_sq1_cs_25");
        imageNames.put("SQ1-CS-26", "img_sq1_cs_26");
        imageNames.put("SQ1-CS-27", "img_sq1_cs_27");
        imageNames.put("SQ1-CS-28", "img_sq1_cs_28");
        imageNames.put("SQ1-CS-29", "img_sq1_cs_29");
        imageNames.put("SQ1-CS-30", "img_sq1_cs_30");
        imageNames.put("SQ1-CS-31", "img_sq1_cs_31");
        imageNames.put("SQ1-CS-32", "img_sq1_cs_32");
        imageNames.put("SQ1-CS-33", "img_sq1_cs_33");
        imageNames.put("SQ1-CS-34", "img_sq1_cs_34");
        imageNames.put("SQ1-CS-35", "img_sq1_cs_35");
        imageNames.put("SQ1-CS-36", "img_sq1_cs_36");
        imageNames.put("SQ1-CS-37", "img_sq1_cs_37");
        imageNames.put("SQ1-CS-38", "img_sq1_cs_38");
        imageNames.put("SQ1-CS-39", "img_sq1_cs_39");
        imageNames.put("SQ1-CS-40", "img_sq1_cs_40");
        imageNames.put("SQ1-CS-41", "img_sq1_cs_41");
        imageNames.put("SQ1-CS-42", "img_sq1_cs_42");
        imageNames.put("SQ1-CS-43", "img_sq1_cs_43");
        imageNames.put("SQ1-CS-44", "img_sq1_cs_44");
        imageNames.put("SQ1-CS-45", "img_sq1_cs_45");
        imageNames.put("SQ1-CS-46", "img_sq1_cs_46");
        imageNames.put("SQ1-CS-47", "img_sq1_cs_47");
        imageNames.put("SQ1-CS-48", "img_sq1_cs_48");
        imageNames.put("SQ1-CS-49", "img_sq1_cs_49");
        imageNames.put("SQ1-CS-50", "img_sq1_cs_50");
        imageNames.put("SQ1-CS-51", "img_sq1_cs_51");
        imageNames.put("SQ1-CS-52", "img_sq1_cs_52");
        imageNames.put("SQ1-CS-53", "img_sq1_cs_53");
        imageNames.put("SQ1-CS-54", "img_sq1_cs_54");
        imageNames.put("SQ1-CS-55", "img_sq1_cs_55");
        imageNames.put("SQ1-CS-56", "img_sq1_cs_56");
        imageNames.put("SQ1-CS-57", "img_sq1_cs_57");
        imageNames.put("SQ1-CS-58", "img_sq1_cs_58");
        imageNames.put("SQ1-CS-59", "img_sq1_cs_59");
        imageNames.put("SQ1-CS-60", "img_sq1_cs_60");
        imageNames.put("SQ1-CS-61", "img_sq1_cs_61");
        imageNames.put("SQ1-CS-62", "img_sq1_cs_62");
        imageNames.put("SQ1-CS-63", "img_sq1_cs_63");
        imageNames.put("SQ1-CS-64", "img_sq1_cs_64");
        imageNames.put("SQ1-CS-65", "img_sq1_cs_65");
        imageNames.put("SQ1-CS-66", "img_sq1_cs_66");
        imageNames.put("SQ1-CS-67", "img_sq1_cs_67");
        imageNames.put("SQ1-CS-68", "img_sq1_cs_68");
        imageNames.put("SQ1-CS-69", "img_sq1_cs_69");
        // Group keys keep two-digit numbers with leading zeros, for example "SQ1-EPF-05", so a
        // caller passing "SQ1-EPF-5" misses the exact lookup. It then falls through to suffix
        // stripping, which searches for "SQ1-EPF" and, since that base is not a key, returns null.
        imageNames.put("SQ1-EPF-01", "img_sq1_epf_01");
        imageNames.put("SQ1-EPF-02", "img_sq1_epf_02");
        imageNames.put("SQ1-EPF-03", "img_sq1_epf_03");
        imageNames.put("SQ1-EPF-04", "img_sq1_epf_04");
        imageNames.put("SQ1-EPF-05", "img_sq1_epf_05");
        imageNames.put("SQ1-EPF-06", "img_sq1_epf_06");
        imageNames.put("SQ1-EPF-07", "img_sq1_epf_07");
        imageNames.put("SQ1-EPF-08", "img_sq1_epf_08");
        imageNames.put("SQ1-EPF-09", "img_sq1_epf_09");
        imageNames.put("SQ1-EPF-10", "img_sq1_epf_10");
        imageNames.put("SQ1-EPF-11", "img_sq1_epf_11");
        imageNames.put("SQ1-EPF-12", "img_sq1_epf_12");
        imageNames.put("SQ1-EPF-13", "img_sq1_epf_13");
        imageNames.put("SQ1-EPF-14", "img_sq1_epf_14");
        imageNames.put("SQ1-EPF-15", "img_sq1_epf_15");
        imageNames.put("SQ1-EPF-16", "img_sq1_epf_16");
        imageNames.put("SQ1-EPF-17", "img_sq1_epf_17");
        imageNames.put("SQ1-EPF-18", "img_sq1_epf_18");
        imageNames.put("SQ1-EPF-19", "img_sq1_epf_19");
        imageNames.put("SQ1-EPF-20", "img_sq1_epf_20");
        imageNames.put("SQ1-EPF-21", "img_sq1_epf_21");
        imageNames.put("SQ1-EPF-22", "img_sq1_epf_22");
        imageNames.put("SQ1-EPF-23", "img_sq1_epf_23");
        imageNames.put("SQ1-EPF-24", "img_sq1_epf_24");
        imageNames.put("SQ1-EPF-25", "img_sq1_epf_25");
        imageNames.put("SQ1-EPF-26", "img_sq1_epf_26");
        imageNames.put("SQ1-EPF-27", "img_sq1_epf_27");
        imageNames.put("SQ1-EPF-28", "img_sq1_epf_28");
        imageNames.put("SQ1-EPF-29", "img_sq1_epf_29");
        imageNames.put("SQ1-EPF-30", "img_sq1_epf_30");
        imageNames.put("SQ1-EPF-31", "img_sq1_epf_31");
        imageNames.put("SQ1-EPF-32", "img_sq1_epf_32");
        imageNames.put("SQ1-EPF-33", "img_sq1_epf_33");
        imageNames.put("SQ1-EPF-34", "img_sq1_epf_34");
        imageNames.put("SQ1-EPF-35", "img_sq1_epf_35");
        imageNames.put("SQ1-EPF-36", "img_sq1_epf_36");
        imageNames.put("SQ1-EPF-37", "img_sq1_epf_37");
        imageNames.put("SQ1-EPF-38", "img_sq1_epf_38");
        imageNames.put("SQ1-EPF-39", "img_sq1_epf_39");
        imageNames.put("SQ1-EPF-40", "img_sq1_epf_40");
        imageNames.put("SQ1-EPF-41", "img_sq1_epf_41");
        imageNames.put("SQ1-EPF-42", "img_sq1_epf_42");
        imageNames.put("SQ1-EPF-43", "img_sq1_epf_43");
        imageNames.put("SQ1-EPF-44", "img_sq1_epf_44");
        imageNames.put("SQ1-EPF-45", "img_sq1_epf_45");
        imageNames.put("SQ1-EPF-46", "img_sq1_epf_46");
        imageNames.put("SQ1-EPF-47", "img_sq1_epf_47");
        imageNames.put("SQ1-EPF-48", "img_sq1_epf_48");
        imageNames.put("SQ1-EPF-49", "img_sq1_epf_49");
        imageNames.put("SQ1-EPF-50", "img_sq1_epf_50");
        imageNames.put("SQ1-EPF-51", "img_sq1_epf_51");
        imageNames.put("SQ1-EPF-52", "img_sq1_epf_52");
        imageNames.put("SQ1-EPF-53", "img_sq1_epf_53");
        imageNames.put("SQ1-EPF-54", "img_sq1_epf_54");
        imageNames.put("SQ1-EPF-55", "img_sq1_epf_55");
        imageNames.put("SQ1-EPF-56", "img_sq1_epf_56");
        imageNames.put("SQ1-EPF-57", "img_sq1_epf_57");
        imageNames.put("SQ1-EPF-58", "img_sq1_epf_58");
        imageNames.put("SQ1-EPF-59", "img_sq1_epf_59");
        imageNames.put("SQ1-EPF-60", "img_sq1_epf_60");
        imageNames.put("SQ1-EPF-61", "img_sq1_epf_61");
        imageNames.put("SQ1-EPF-62", "img_sq1_epf_62");
        imageNames.put("SQ1-EPF-63", "img_sq1_epf_63");
        imageNames.put("SQ1-EPF-64", "img_sq1_epf_64");
        imageNames.put("SQ1-EPF-65", "img_sq1_epf_65");
        imageNames.put("SQ1-EPF-66", "img_sq1_epf_66");
        imageNames.put("SQ1-EPF-67", "img_sq1_epf_67");
        imageNames.put("SQ1-EPF-68", "img_sq1_epf_68");
        imageNames.put("SQ1-EPF-69", "img_sq1_epf_69");
        imageNames.put("SQ1-EPF-70", "img_sq1_epf_70");
        imageNames.put("SQ1-EPF-71", "img_sq1_epf_71");
        imageNames.put("SQ1-EPF-72", "img_sq1_epf_72");
        imageNames.put("SQ1-EPF-73", "img_sq1_epf_73");
        imageNames.put("SQ1-EPF-74", "img_sq1_epf_74");
        imageNames.put("SQ1-EPF-75", "img_sq1_epf_75");
        imageNames.put("SQ1-EPF-76", "img_sq1_epf_76");
        imageNames.put("SQ1-EPF-77", "img_sq1_epf_77");
        imageNames.put("SQ1-EPF-78", "img_sq1_epf_78");
        imageNames.put("SQ1-EPF-79", "img_sq1_epf_79");
        imageNames.put("SQ1-EPF-80", "img_sq1_epf_80");
        imageNames.put("SQ1-EPF-81", "img_sq1_epf_81");
        imageNames.put("SQ1-EPF-82", "img_sq1_epf_82");
        imageNames.put("SQ1-EPF-83", "img_sq1_epf_83");
        imageNames.put("SQ1-EPF-84", "img_sq1_epf_84");
        imageNames.put("SQ1-EPF-85", "img_sq1_epf_85");
        imageNames.put("SQ1-EPF-86", "img_sq1_epf_86");
        imageNames.put("SQ1-EPF-87", "img_sq1_epf_87");
        imageNames.put("SQ1-EPF-88", "img_sq1_epf_88");
        imageNames.put("SQ1-EPF-89", "img_sq1_epf_89");
        imageNames.put("SQ1-EPF-90", "img_sq1_epf_90");
        imageNames.put("SQ1-EPF-91", "img_sq1_epf_91");
        imageNames.put("SQ1-EPF-92", "img_sq1_epf_92");
        imageNames.put("SQ1-EPF-93", "img_sq1_epf_93");
        imageNames.put("SQ1-EPF-94", "img_sq1_epf_94");
        imageNames.put("SQ1-EPF-95", "img_sq1_epf_95");
        imageNames.put("SQ1-EPF-96", "img_sq1_epf_96");
        imageNames.put("SQ1-EPF-97", "img_sq1_epf_97");
        imageNames.put("SQ1-EPF-98", "img_sq1_epf_98");
        imageNames.put("SQ1-EPF-99", "img_sq1_epf_99");
        // Groups of every size use the same hyphen-separated layout. That layout is what lets the
        // fallback in _findImageName split a trailing number off at the last hyphen.
        imageNames.put("SQ1-PAR-01", "img_sq1_par_01");
        imageNames.put("SQ1-PAR-02", "img_sq1_par_02");
        imageNames.put("SQ1-PAR-03", "img_sq1_par_03");
        imageNames.put("SQ1-PAR-04", "img_sq1_par_04");
        imageNames.put("SQ1-PAR-05", "img_sq1_par_05");
        imageNames.put("SQ1-PAR-06", "img_sq1_par_06");
        imageNames.put("SQ1-CO-01", "img_sq1_co_01");
        imageNames.put("SQ1-CO-03", "img_sq1_co_03");
        imageNames.put("SQ1-EO-01", "img_sq1_eo_01");
        imageNames.put("SQ1-EO-02", "img_sq1_eo_02");
        imageNames.put("SQ1-EO-03", "img_sq1_eo_03");
        imageNames.put("SQ1-EO-04", "img_sq1_eo_04");
        imageNames.put("SQ1-EO-05", "img_sq1_eo_05");
        imageNames.put("SQ1-EO-06", "img_sq1_eo_06");
        imageNames.put("SQ1-EO-07", "img_sq1_eo_07");
        imageNames.put("SQ1-CP-01", "img_sq1_cp_01");
        imageNames.put("SQ1-CP-02", "img_sq1_cp_02");
        imageNames.put("SQ1-CP-03", "img_sq1_cp_03");
        imageNames.put("SQ1-CP-04", "img_sq1_cp_04");
        imageNames.put("SQ1-CP-05", "img_sq1_cp_05");
        imageNames.put("SQ1-CP-06", "img_sq1_cp_06");
        imageNames.put("SQ1-CP-07", "img_sq1_cp_07");
        imageNames.put("SQ1-CP-08", "img_sq1_cp_08");
        imageNames.put("SQ1-EP-01", "img_sq1_ep_01");
        imageNames.put("SQ1-EP-06", "img_sq1_ep_06");
        // The numbers in this group are not all added in one place: 01, 06 and 07 are put here,
        // while 02 to 05 are put further down, after the SQ1-CO additions.
        imageNames.put("SQ1-EP-07", "img_sq1_ep_07");
        imageNames.put("4X4-OLLP-05", "img_4x4_ollp_05");
        imageNames.put("4X4-OLLP-06", "img_4x4_ollp_06");
        imageNames.put("4X4-OLLP-07", "img_4x4_ollp_07");
        imageNames.put("4X4-PLLP-01", "img_4x4_pllp_01");
        imageNames.put("4X4-PLLP-02", "img_4x4_pllp_02");
        imageNames.put("4X4-PLLP-03", "img_4x4_pllp_03");
        imageNames.put("4X4-PLLP-04", "img_4x4_pllp_04");
        imageNames.put("4X4-PLLP-05", "img_4x4_pllp_05");
        imageNames.put("4X4-PLLP-06", "img_4x4_pllp_06");
        imageNames.put("4X4-PLLP-07", "img_4x4_pllp_07");
        imageNames.put("4X4-POLL-01", "img_4x4_poll_01");
        imageNames.put("4X4-POLL-02", "img_4x4_poll_02");
        imageNames.put("4X4-PPLL-01", "img_4x4_ppll_01");
        imageNames.put("4X4-PPLL-02", "img_4x4_ppll_02");
        imageNames.put("4X4-PPLL-03", "img_4x4_ppll_03");
        imageNames.put("4X4-PPLL-05", "img_4x4_ppll_05");
        imageNames.put("4X4-PPLL-06", "img_4x4_ppll_06");
        imageNames.put("4X4-PPLL-07", "img_4x4_ppll_07");
        imageNames.put("4X4-PPLL-08", "img_4x4_ppll_08");
        imageNames.put("4X4-PPLL-09", "img_4x4_ppll_09");
        imageNames.put("4X4-PPLL-10", "img_4x4_ppll_10");
        imageNames.put("4X4-PPLL-11", "img_4x4_ppll_11");
        imageNames.put("4X4-PPLL-12", "img_4x4_ppll_12");
        imageNames.put("4X4-PPLL-13", "img_4x4_ppll_13");
        imageNames.put("4X4-PPLL-14", "img_4x4_ppll_14");
        imageNames.put("4X4-PPLL-15", "img_4x4_ppll_15");
        imageNames.put("4X4-PPLL-16", "img_4x4_ppll_16");
        imageNames.put("4X4-PPLL-17", "img_4x4_ppll_17");
        imageNames.put("4X4-PPLL-18", "img_4x4_ppll_18");
        imageNames.put("4X4-PPLL-19", "img_4x4_ppll_19");
        imageNames.put("4X4-PPLL-20", "img_4x4_ppll_20");
        imageNames.put("4X4-PPLL-21", "img_4x4_ppll_21");
        imageNames.put("4X4-PPLL-22", "img_4x4_ppll_22");
        imageNames.put("4X4-PPLL-23", "img_4x4_ppll_23");
        imageNames.put("4X4-EDG-01", "img_4x4_edg_01");
        imageNames.put("4X4-EDG-02", "img_4x4_edg_02");
        imageNames.put("4X4-EDG-03", "img_4x4_edg_03");
        imageNames.put("4X4-EDG-04", "img_4x4_edg_04");
        imageNames.put("4X4-EDG-05", "img_4x4_edg_05");
        imageNames.put("SQ1-CSP-01", "img_sq1_csp_01");
        imageNames.put("SQ1-CSP-02", "img_sq1_csp_02");
        imageNames.put("SQ1-CSP-03", "img_sq1_csp_03");
        imageNames.put("SQ1-CSP-04", "img_sq1_csp_04");
        imageNames.put("SQ1-CSP-05", "img_sq1_csp_05");
        imageNames.put("SQ1-CSP-06", "img_sq1_csp_06");
        imageNames.put("SQ1-CSP-07", "img_sq1_csp_07");
        imageNames.put("SQ1-CSP-08", "img_sq1_csp_08");
        imageNames.put("SQ1-CSP-09", "img_sq1_csp_09");
        imageNames.put("SQ1-CSP-10", "img_sq1_csp_10");
        imageNames.put("SQ1-CSP-11", "img_sq1_csp_11");
        imageNames.put("SQ1-CSP-12", "img_sq1_csp_12");
        imageNames.put("SQ1-CSP-13", "img_sq1_csp_13");
        imageNames.put("SQ1-CSP-14", "img_sq1_csp_14");
        imageNames.put("SQ1-CSP-15", "img_sq1_csp_15");
        imageNames.put("SQ1-CSP-16", "img_sq1_csp_16");
        imageNames.put("SQ1-CSP-17", "img_sq1_csp_17");
        imageNames.put("SQ1-CSP-18", "img_sq1_csp_18");
        imageNames.put("SQ1-CSP-19", "img_sq1_csp_19");
        imageNames.put("SQ1-CSP-20", "img_sq1_csp_20");
        imageNames.put("SQ1-CSP-21", "img_sq1_csp_21");
        imageNames.put("SQ1-CSP-22", "img_sq1_csp_22");
        imageNames.put("SQ1-CSP-23", "img_sq1_csp_23");
        imageNames.put("SQ1-CSP-24", "img_sq1_csp_24");
        imageNames.put("SQ1-CSP-25", "img_sq1_csp_25");
        imageNames.put("SQ1-CSP-26", "img_sq1_csp_26");
        imageNames.put("SQ1-CSP-27", "img_sq1_csp_27");
        imageNames.put("SQ1-CSP-28", "img_sq1_csp_28");
        imageNames.put("SQ1-CSP-29", "img_sq1_csp_29");
        imageNames.put("SQ1-CSP-30", "img_sq1_csp_30");
        imageNames.put("SQ1-CSP-31", "img_sq1_csp_31");
        imageNames.put("SQ1-CSP-32", "img_sq1_csp_32");
        imageNames.put("SQ1-CSP-33", "img_sq1_csp_33");
        imageNames.put("SQ1-CSP-34", "img_sq1_csp_34");
        imageNames.put("SQ1-CSP-35", "img_sq1_csp_35");
        imageNames.put("SQ1-CSP-36", "img_sq1_csp_36");
        imageNames.put("SQ1-CSP-37", "img_sq1_csp_37");
        imageNames.put("SQ1-CSP-38", "img_sq1_csp_38");
        imageNames.put("SQ1-CSP-39", "img_sq1_csp_39");
        imageNames.put("SQ1-CSP-40", "img_sq1_csp_40");
        imageNames.put("SQ1-CSP-41", "img_sq1_csp_41");
        imageNames.put("SQ1-CSP-42", "img_sq1_csp_42");
        imageNames.put("SQ1-CSP-43", "img_sq1_csp_43");
        imageNames.put("SQ1-CSP-44", "img_sq1_csp_44");
        imageNames.put("SQ1-CSP-45", "img_sq1_csp_45");
        imageNames.put("SQ1-CSP-46", "img_sq1_csp_46");
        imageNames.put("SQ1-CSP-47", "img_sq1_csp_47");
        imageNames.put("SQ1-CSP-48", "img_sq1_csp_48");
        imageNames.put("SQ1-CSP-49", "img_sq1_csp_49");
        imageNames.put("SQ1-CSP-50", "img_sq1_csp_50");
        imageNames.put("SQ1-CSP-51", "img_sq1_csp_51");
        imageNames.put("SQ1-CSP-52", "img_sq1_csp_52");
        imageNames.put("SQ1-CSP-53", "img_sq1_csp_53");
        imageNames.put("SQ1-CSP-54", "img_sq1_csp_54");
        imageNames.put("SQ1-CSP-55", "img_sq1_csp_55");
        imageNames.put("SQ1-CSP-56", "img_sq1_csp_56");
        imageNames.put("SQ1-CSP-57", "img_sq1_csp_57");
        imageNames.put("SQ1-CSP-58", "img_sq1_csp_58");
        imageNames.put("SQ1-CSP-59", "img_sq1_csp_59");
        imageNames.put("SQ1-CSP-60", "img_sq1_csp_60");
        // Adds the CO and EP numbers left out of the earlier blocks; they join the same table and
        // are found exactly like the others.
        imageNames.put("SQ1-CO-02", "img_sq1_co_02");
        imageNames.put("SQ1-CO-04", "img_sq1_co_04");
        imageNames.put("SQ1-CO-05", "img_sq1_co_05");
        imageNames.put("SQ1-CO-06", "img_sq1_co_06");
        imageNames.put("SQ1-CO-07", "img_sq1_co_07");
        imageNames.put("SQ1-EP-02", "img_sq1_ep_02");
        imageNames.put("SQ1-EP-03", "img_sq1_ep_03");
        imageNames.put("SQ1-EP-04", "img_sq1_ep_04");
        imageNames.put("SQ1-EP-05", "img_sq1_ep_05");
        // Adds the remaining 4X4-OLLP numbers. Together with the earlier puts, the 4X4-OLLP keys
        // in this table run from 01 to 14.
        imageNames.put("4X4-OLLP-02", "img_4x4_ollp_02");
        imageNames.put("4X4-OLLP-04", "img_4x4_ollp_04");
        imageNames.put("4X4-OLLP-08", "img_4x4_ollp_08");
        imageNames.put("4X4-OLLP-09", "img_4x4_ollp_09");
        imageNames.put("4X4-OLLP-10", "img_4x4_ollp_10");
        imageNames.put("4X4-OLLP-11", "img_4x4_ollp_11");
        imageNames.put("4X4-OLLP-12", "img_4x4_ollp_12");
        imageNames.put("4X4-OLLP-13", "img_4x4_ollp_13");
        imageNames.put("4X4-OLLP-14", "img_4x4_ollp_14");
        imageNames.put("4X4-CTR-01", "img_4x4_ctr_01");
        imageNames.put("4X4-CTR-02", "img_4x4_ctr_02");
        imageNames.put("4X4-CTR-03", "img_4x4_ctr_03");
        imageNames.put("4X4-CTR-04", "img_4x4_ctr_04");
        imageNames.put("4X4-CTR-05", "img_4x4_ctr_05");
        imageNames.put("4X4-PF2L-01", "img_4x4_pf2l_01");
        imageNames.put("4X4-PF2L-02", "img_4x4_pf2l_02");
        imageNames.put("4X4-PF2L-03", "img_4x4_pf2l_03");
        imageNames.put("4X4-PF2L-04", "img_4x4_pf2l_04");
        imageNames.put("4X4-PF2L-05", "img_4x4_pf2l_05");
        imageNames.put("4X4-PF2L-06", "img_4x4_pf2l_06");
        imageNames.put("4X4-PPLL-04", "img_4x4_ppll_04");
        imageNames.put("4X4-PPLL-24", "img_4x4_ppll_24");
        imageNames.put("4X4-PPLL-25", "img_4x4_ppll_25");
        imageNames.put("4X4-PPLL-26", "img_4x4_ppll_26");
        // Keys with the PYR prefix follow the same hyphenated key form and img_ value form as the
        // rest, so the fallback logic needs no special case for them.
        imageNames.put("PYR-L3E-01", "img_pyr_l3e_01");
        imageNames.put("PYR-L3E-02", "img_pyr_l3e_02");
        imageNames.put("PYR-L3E-03", "img_pyr_l3e_03");
        imageNames.put("PYR-L3E-04", "img_pyr_l3e_04");
        imageNames.put("PYR-L3E-05", "img_pyr_l3e_05");
        imageNames.put("PYR-L4E-01", "img_pyr_l4e_01");
        imageNames.put("PYR-L4E-02", "img_pyr_l4e_02");
        imageNames.put("PYR-L4E-03", "img_pyr_l4e_03");
        imageNames.put("PYR-L4E-04", "img_pyr_l4e_04");
        imageNames.put("PYR-L4E-05", "img_pyr_l4e_05");
        imageNames.put("PYR-L4E-06", "img_pyr_l4e_06");
        imageNames.put("PYR-L4E-07", "img_pyr_l4e_07");
        imageNames.put("PYR-L4E-08", "img_pyr_l4e_08");
        imageNames.put("PYR-L4E-09", "img_pyr_l4e_09");
        imageNames.put("PYR-L4E-10", "img_pyr_l4e_10");
        imageNames.put("PYR-L4E-11", "img_pyr_l4e_11");
        imageNames.put("PYR-L4E-12", "img_pyr_l4e_12");
        imageNames.put("PYR-L4E-13", "img_pyr_l4e_13");
        imageNames.put("PYR-L4E-14", "img_pyr_l4e_14");
        imageNames.put("PYR-L4E-15", "img_pyr_l4e_15");
        imageNames.put("PYR-L4E-16", "img_pyr_l4e_16");
        imageNames.put("PYR-L4E-17", "img_pyr_l4e_17");
        imageNames.put("PYR-L4E-18", "img_pyr_l4e_18");
        imageNames.put("PYR-L4E-19", "img_pyr_l4e_19");
        imageNames.put("PYR-L4E-20", "img_pyr_l4e_20");
        imageNames.put("PYR-L4E-21", "img_pyr_l4e_21");
        imageNames.put("PYR-L4E-22", "img_pyr_l4e_22");
        imageNames.put("PYR-L4E-23", "img_pyr_l4e_23");
        imageNames.put("PYR-L4E-24", "img_pyr_l4e_24");
        imageNames.put("PYR-L4E-25", "img_pyr_l4e_25");
        imageNames.put("PYR-L4E-26", "img_pyr_l4e_26");
        imageNames.put("PYR-L4E-27", "img_pyr_l4e_27");
        imageNames.put("PYR-L4E-28", "img_pyr_l4e_28");
        imageNames.put("PYR-L4E-29", "img_pyr_l4e_29");
        imageNames.put("PYR-L4E-30", "img_pyr_l4e_30");
        imageNames.put("PYR-L4E-31", "img_pyr_l4e_31");
        imageNames.put("PYR-L4E-32", "img_pyr_l4e_32");
        imageNames.put("PYR-L4E-33", "img_pyr_l4e_33");
        imageNames.put("PYR-L4E-34", "img_pyr_l4e_34");
        // Last entry. When the static block ends, the table holds everything that findImageName
        // can ever return, unless other code later changes the public map.
        imageNames.put("PYR-L4E-35", "img_pyr_l4e_35");
    }

    /**
     * Public entry point. It returns the stored image name for the identifier, or null when the
     * identifier is null or matches nothing.
     */
    public static String findImageName(String s) {
        // The null check is needed because the helper calls name.lastIndexOf after the exact
        // lookup misses. For a null argument, the HashMap get would return null and that next call
        // would throw a NullPointerException.
        if (s != null)
            return _findImageName(s);
        else
            return null;
    }

    /**
     * Tries at most two map lookups: first the whole string, then the string minus a final
     * hyphen-and-digits suffix. It never strips more than one suffix, so "SQ1-CS-11-2-3" only
     * tries "SQ1-CS-11-2" as a base, and that is not a key, so the result is null.
     */
    private static String _findImageName(String name) {
        // First, look for the entire name:
        String imgName = (String) imageNames.get(name);
        // A null from get means the key is absent, since no entry stores a null value. That lets
        // one check both reject misses and stop early on a hit; for example "SQ1-CS-11" returns
        // "img_sq1_cs_11" here.
        if (imgName != null) {
            return imgName;
        }

        // Now look for a base name, assuming the name ends with a hyphen followed by a number.
        int i = name.lastIndexOf('-');
        // Requiring i > 0 skips strings with no hyphen (lastIndexOf gives -1) and strings whose
        // only hyphen is the first character. In both cases the base would be missing or empty, so
        // "" and "-5" both end at the final return null.
        if (i > 0) {
            // Takes everything after the last hyphen. For "SQ1-CS-11-3" the last hyphen is at
            // index 9, so the suffix is "3".
            String suffix = name.substring(i + 1);
            // Starting from false when the suffix is empty makes a trailing hyphen, as in
            // "SQ1-CS-11-", count as a non-number. Without this, the loop would never run and the
            // base "SQ1-CS-11" would match.
            boolean isDigits = suffix.length() != 0;
            // The loop stops as soon as a non-digit is found; the isDigits test in the loop
            // condition ends it without a break. Any length of digits is accepted, so
            // "SQ1-CS-11-0042" also reduces to "SQ1-CS-11".
            for (int j = 0; isDigits && j < suffix.length(); j++) {
                // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9, so a
                // suffix written in another script's digits is also stripped.
                if (!Character.isDigit(suffix.charAt(j))) {
                    // A single letter or symbol makes the whole suffix invalid. For example
                    // "SQ1-CS-11-x" or "SQ1-CS-11-3a" skips the base lookup and reaches the final
                    // null.
                    isDigits = false;
                }
            }
            // Reached only with a non-empty suffix made entirely of digits. The hyphen before it
            // is then treated as a separator and not as part of the identifier.
            if (isDigits) {
                // Cuts at the hyphen itself, so the base excludes it. "SQ1-CS-11-3" becomes
                // "SQ1-CS-11", which is then looked up exactly, with the same case-sensitive
                // matching as the first attempt.
                String baseName = name.substring(0, i);
                // Returns the base lookup result directly, which is null if the base is not a key.
                // For "SQ1-CS-99" the first lookup misses, the suffix "99" is stripped, and
                // "SQ1-CS" is not a key, so null comes back here rather than from the last line.
                return (String) imageNames.get(baseName);
            }
        }

        // Reached when the whole name missed and there was no hyphen after the first character, or
        // the text after the last hyphen was empty or not all digits. Callers get the same null
        // here as for a failed base lookup, so they cannot tell which step failed.
        return null;
    }
}
