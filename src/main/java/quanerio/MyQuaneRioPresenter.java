/*
 * Loads the signed-in user's paged follows list and questions list through HttpClient.cachedGet,
 * and passes the parsed entries to whichever of the two views was supplied. Both loads follow the
 * same steps. They read uid from AccountInfoHelper, reset the shared requestSeq to 0, and form a
 * cache key from uid plus page number. Then they request a relative query string built by the
 * matching private helper. On success the body is parsed by the bean's objectFromData and its
 * getList() goes to the view. On failure the view gets an anonymous List that reports itself
 * empty. release() clears both view references, so any callback that arrives later finds them null
 * and delivers nothing.
 */
package quanerio;

import android.content.Context;

import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioFollowsBean;
import com.galvovex.dezhouyun.quanerioPlus.bean.MyQuaneRioQuestionBean;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.welcome.presenter.BasePresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import askviews.MyQuaneRioFollowsView;
import askviews.MyQuaneRioQuestionsView;
import network.HttpClient;
import retrofit2.Call;
import callback.ResponseCallback;

public class MyQuaneRioPresenter implements BasePresenter {

    private Context context;

    /**
     * Receives question pages from loadQuestions. It is null when the follows-only constructor was
     * used or after release(), and every callback checks for that before touching it.
     */
    private MyQuaneRioQuestionsView questionsView;

    /**
     * Receives follow pages from loadFollows. It is null when the questions-only constructor was
     * used or after release().
     */
    private MyQuaneRioFollowsView followsView;

    private Call followsCall;

    private Call questionsCall;


    /**
     * Sets both views, so loadFollows and loadQuestions can each deliver their results from one
     * presenter.
     */
    public MyQuaneRioPresenter(Context context, MyQuaneRioQuestionsView questionsView, MyQuaneRioFollowsView followsView) {
        this.context = context;
        this.questionsView = questionsView;
        this.followsView = followsView;
    }

    /**
     * Sets only questionsView. Callbacks from loadFollows then find followsView null and call
     * nothing.
     */
    public MyQuaneRioPresenter(Context context, MyQuaneRioQuestionsView view) {
        this.context = context;
        this.questionsView = view;
    }

    /**
     * Sets only followsView. Callbacks from loadQuestions then find questionsView null and call
     * nothing.
     */
    public MyQuaneRioPresenter(Context context, MyQuaneRioFollowsView view) {
        this.context = context;
        this.followsView = view;
    }

    /**
     * Does nothing. Loading starts only when loadFollows or loadQuestions is called explicitly.
     */
    @Override
    public void start() {

    }

    /**
     * Clearing the views is what stops late deliveries: each success and failure callback tests
     * its view for null first.
     */
    public void release() {
        if (this.questionsView != null) {
            this.questionsView = null;
        }
        if (this.followsView != null) {
            this.followsView = null;
        }

        if (followsCall != null) {
            followsCall.cancel();
        }

        if (questionsCall != null) {
            questionsCall.cancel();
        }
    }

    /**
     * Fetches one page of follows for the current account. With uid "u7" and pageNum "2", the
     * cache key is "u72" and the request query ends in "pageNum=2&uid=u7".
     */
    public void loadFollows(String pageNum, String pageSize) {
        // If the account map has no "uid" entry, this is null and string concatenation turns it
        // into "null" in both the key and the query.
        final String uid = AccountInfoHelper.getUserInfo().get("uid");
        // requestSeq is a field on the HttpClient singleton, so this reset is shared with every
        // other caller of getInstance().
        HttpClient.getInstance().requestSeq = 0;

        String cacheKey = uid + pageNum;
        // The first argument is the API path and the second is the relative query from
        // buildFollowsUrl; both name the same follows endpoint.
        HttpClient.getInstance().cachedGet("/api/getMyQuaneRioPlusFollowsDy",
                buildFollowsUrl(pageNum, uid),
                cacheKey, new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        // An empty body is ignored and the view receives no call at all.
                        // onFailure, by contrast, always hands the view a list.
                        if (followsView != null && !StringUtils.isEmpty(data)) {
                            // The raw JSON string is parsed into the follows bean, and only its
                            // list part is forwarded.
                            MyQuaneRioFollowsBean response = MyQuaneRioFollowsBean.objectFromData(data);
                            followsView.getMyQuaneRioFollowsList(response.getList());
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        // The failure path calls the same view method as success. The difference
                        // is that the list's size() is 0 and isEmpty() is true, so the view can
                        // treat it like an empty page.
                        if (followsView != null) {
                            // Stub list handed to the view when loading fails
                            followsView.getMyQuaneRioFollowsList(new List<MyQuaneRioFollowsBean.ListEntity>() {
                                // Inserting at an index is silently ignored and stores nothing.
                                @Override
                                public void add(int index, MyQuaneRioFollowsBean.ListEntity element) {
                                }

                                @Override
                                public boolean addAll(Collection<? extends MyQuaneRioFollowsBean.ListEntity> collection) {
                                    return false;
                                }

                                // add returns false and stores nothing, so the list stays at size
                                // 0 whatever the view adds.
                                @Override
                                public boolean add(MyQuaneRioFollowsBean.ListEntity element) {
                                    return false;
                                }

                                // Returns null for any index instead of throwing, so code that
                                // indexes without checking size() gets null entries.
                                @Override
                                public MyQuaneRioFollowsBean.ListEntity get(int index) {
                                    return null;
                                }

                                // Nothing is stored, so clearing has nothing to remove.
                                @Override
                                public void clear() {
                                }

                                // Nothing is stored, so no object is ever found.
                                @Override
                                public boolean contains(Object o) {
                                    return false;
                                }

                                @Override
                                public boolean containsAll(Collection<?> collection) {
                                    return false;
                                }

                                @Override
                                public MyQuaneRioFollowsBean.ListEntity remove(int index) {
                                    return null;
                                }

                                @Override
                                public MyQuaneRioFollowsBean.ListEntity set(int index, MyQuaneRioFollowsBean.ListEntity element) {
                                    return null;
                                }

                                @Override
                                public boolean equals(Object o) {
                                    return false;
                                }

                                @Override
                                public int hashCode() {
                                    return 0;
                                }

                                // -1 is the List convention for "not present", which matches a
                                // list holding nothing.
                                @Override
                                public int indexOf(Object o) {
                                    return -1;
                                }

                                // Agrees with size() returning 0.
                                @Override
                                public boolean isEmpty() {
                                    return true;
                                }

                                // Returns the JDK's shared empty iterator, so an enhanced for loop
                                // over this list runs zero times.
                                @Override
                                public Iterator<MyQuaneRioFollowsBean.ListEntity> iterator() {
                                    return Collections.emptyIterator();
                                }

                                @Override
                                public int lastIndexOf(Object o) {
                                    return -1;
                                }

                                // Returns the JDK's empty list iterator, so hasNext() and
                                // hasPrevious() are both false from the start.
                                @Override
                                public ListIterator<MyQuaneRioFollowsBean.ListEntity> listIterator() {
                                    return Collections.emptyListIterator();
                                }

                                @Override
                                public boolean removeAll(Collection<?> collection) {
                                    return false;
                                }

                                @Override
                                public boolean retainAll(Collection<?> collection) {
                                    return false;
                                }

                                // 0 is the value most list consumers check first, and it keeps
                                // loops and adapters from reading any element.
                                @Override
                                public int size() {
                                    return 0;
                                }

                                @Override
                                public List<MyQuaneRioFollowsBean.ListEntity> subList(int fromIndex, int toIndex) {
                                    return null;
                                }

                                // Returns a zero-length array, consistent with a size of 0.
                                @Override
                                public Object[] toArray() {
                                    return new Object[0];
                                }

                                @Override
                                public boolean addAll(int index, Collection<? extends MyQuaneRioFollowsBean.ListEntity> collection) {
                                    return false;
                                }

                                @Override
                                public ListIterator<MyQuaneRioFollowsBean.ListEntity> listIterator(int index) {
                                    return Collections.emptyListIterator();
                                }

                                @Override
                                public boolean remove(Object o) {
                                    return false;
                                }

                                @Override
                                public <T> T[] toArray(T[] array) {
                                    return null;
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Builds a relative path plus query. pageNum and uid go in unencoded and null becomes "null".
     * For example, page "2" and uid "u7" give
     * "getMyQuaneRioPlusFollowsDy?sid=YOUR_SITE_ID&pageNum=2&uid=u7".
     */
    private String buildFollowsUrl(String pageNum, String uid) {
        try {
            return "getMyQuaneRioPlusFollowsDy?sid=YOUR_SITE_ID&pageNum=" + pageNum
                    + "&uid=" + uid;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same flow as loadFollows, but against the questions endpoint and delivering to
     * questionsView. With uid "u7" and pageNum "1" the cache key is "u71".
     */
    public void loadQuestions(String pageNum, String pageSize) {
        final String uid = AccountInfoHelper.getUserInfo().get("uid");
        // The same requestSeq field is reset here as in loadFollows, because both go through the
        // single HttpClient instance.
        HttpClient.getInstance().requestSeq = 0;

        String cacheKey = uid + pageNum;
        // The API path and the relative query from buildQuestionsUrl both name the questions
        // endpoint.
        HttpClient.getInstance().cachedGet("/api/getMyAskPlusQuestionListDy",
                buildQuestionsUrl(pageNum, uid),
                cacheKey, new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        // As with follows, an empty body causes no view call. Only a non-empty
                        // body is parsed and delivered.
                        if (questionsView != null && !StringUtils.isEmpty(data)) {
                            MyQuaneRioQuestionBean response = MyQuaneRioQuestionBean.objectFromData(data);
                            // Only the list part of the parsed question bean reaches the view.
                            questionsView.getMyQuaneRioQuestionList(response.getList());
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        // On failure questionsView still receives a list, one that reports size 0
                        // and is empty when iterated.
                        if (questionsView != null) {
                            // Stub list handed to the view when loading fails
                            questionsView.getMyQuaneRioQuestionList(new List<MyQuaneRioQuestionBean.ListEntity>() {
                                @Override
                                public void add(int index, MyQuaneRioQuestionBean.ListEntity element) {
                                }

                                @Override
                                public boolean addAll(Collection<? extends MyQuaneRioQuestionBean.ListEntity> collection) {
                                    return false;
                                }

                                @Override
                                public boolean add(MyQuaneRioQuestionBean.ListEntity element) {
                                    return false;
                                }

                                // Returns null for every index rather than throwing.
                                @Override
                                public MyQuaneRioQuestionBean.ListEntity get(int index) {
                                    return null;
                                }

                                @Override
                                public void clear() {
                                }

                                @Override
                                public boolean contains(Object o) {
                                    return false;
                                }

                                @Override
                                public boolean containsAll(Collection<?> collection) {
                                    return false;
                                }

                                @Override
                                public MyQuaneRioQuestionBean.ListEntity remove(int index) {
                                    return null;
                                }

                                @Override
                                public MyQuaneRioQuestionBean.ListEntity set(int index, MyQuaneRioQuestionBean.ListEntity element) {
                                    return null;
                                }

                                @Override
                                public boolean equals(Object o) {
                                    return false;
                                }

                                @Override
                                public int hashCode() {
                                    return 0;
                                }

                                @Override
                                public int indexOf(Object o) {
                                    return -1;
                                }

                                @Override
                                public boolean isEmpty() {
                                    return true;
                                }

                                // Uses the JDK's empty iterator, so iteration yields no elements.
                                @Override
                                public Iterator<MyQuaneRioQuestionBean.ListEntity> iterator() {
                                    return Collections.emptyIterator();
                                }

                                @Override
                                public int lastIndexOf(Object o) {
                                    return -1;
                                }

                                @Override
                                public ListIterator<MyQuaneRioQuestionBean.ListEntity> listIterator() {
                                    return Collections.emptyListIterator();
                                }

                                @Override
                                public boolean removeAll(Collection<?> collection) {
                                    return false;
                                }

                                @Override
                                public boolean retainAll(Collection<?> collection) {
                                    return false;
                                }

                                // Reports 0, which keeps consumers from reading any element.
                                @Override
                                public int size() {
                                    return 0;
                                }

                                @Override
                                public List<MyQuaneRioQuestionBean.ListEntity> subList(int fromIndex, int toIndex) {
                                    return null;
                                }

                                @Override
                                public Object[] toArray() {
                                    return new Object[0];
                                }

                                @Override
                                public boolean addAll(int index, Collection<? extends MyQuaneRioQuestionBean.ListEntity> collection) {
                                    return false;
                                }

                                @Override
                                public ListIterator<MyQuaneRioQuestionBean.ListEntity> listIterator(int index) {
                                    return Collections.emptyListIterator();
                                }

                                @Override
                                public boolean remove(Object o) {
                                    return false;
                                }

                                @Override
                                public <T> T[] toArray(T[] array) {
                                    return null;
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Works like buildFollowsUrl, appending pageNum and uid unencoded. For example, page "1" and
     * uid "u7" give "getMyAskPlusQuestionListDy?sid=YOUR_SITE_ID&pageNum=1&uid=u7".
     */
    private String buildQuestionsUrl(String pageNum, String uid) {
        try {
            return "getMyAskPlusQuestionListDy?sid=YOUR_SITE_ID&pageNum=" + pageNum
                    + "&uid=" + uid;

        } catch (Exception e) {
            return null;
        }
    }
}
