/*
 * Holds the ranking phase of a recommended subscription column. The phase bean is filled by field
 * name and exposes only getters, so getRankID gives 0 when the reply has no rankID.
 */
package com.galvovex.dezhouyun.bean;

/**
 * A recommended subscription column (row keys columnID, recName) and its ranking phase.
 */
public class RecSubColumn {

    /** The ranking phase of a recommended column. */
    public static class RecSubsPhaseInfoBean {
        private int rankID;
        private String phaseName;

        public int getRankID() {
            return rankID;
        }

        public String getPhaseName() {
            return phaseName;
        }
    }
}
