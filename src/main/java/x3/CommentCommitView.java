package x3;

/**
 * Gets the outcome of a comment commit.
 */
public interface CommentCommitView {
    /**
     * @param status          the server's message
     * @param targetId        the new comment's id
     * @param commentStrategy 1: published at once, other: awaiting review, -1: unknown
     */
    void isCommitCommentSucess(String status, String targetId, boolean isSuccess, int commentStrategy);
}
