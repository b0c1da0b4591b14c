package org.schabi.newpipe.interf;

/**
 * PageDecorationLastJudge  最后一页
 */
public interface PageDecorationLastJudge {
    /**
     * @see #isLastColumn(int)
     * @param      adapterPosition  行
     * @return     布尔
     */
    boolean isLastRow(int adapterPosition);

    /**
     *
     * @param adapterPosition  列
     */
    boolean isLastColumn(int adapterPosition);

    /**
     *
     * @param adapterPosition  页
     */
    boolean isPageLast(int adapterPosition);
}
