/*
 * Lists the photos and videos that users attached to one recipe, and lets the signed-in user vote
 * on or report other users' items. onCreate starts a chain of two cloud reads: the vote-count
 * documents go into a map first, and only then are the per-user documents read, so every item
 * built can find its counts. Each photo or video map becomes one ImageRecord in the shared list
 * behind the adapter. Votes and reports go to the cloud first. On success the local store keeps
 * the user's like and report status per item, which the next vote reads to spot a repeat.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CategoryRecord;
import model.ImageRecord;

import uploads.OperationCallback;
import uploads.VoteListener;

/**
 * Users' photos and videos of a recipe, opened from the detail with the recipe's id, name and
 * image: each user's review documents hold them (a url and the time each was added), and their
 * votes are counted per item. The signed-in user votes on and reports an item; the result tells
 * the detail whether one was reported.
 */
public class RecipePhotoVideoActivity extends MainNavActivity {
    /**
     * Backs the adapter and is filled only by onMediaLoaded, in document order, with each user's
     * photos before their videos.
     */
    private final ArrayList<ImageRecord> items = new ArrayList<>();
    /**
     * Vote-count documents by id, filled before any item is built. An item whose key is missing
     * keeps its default vote counts.
     */
    private final Map<String, DocumentSnapshot> counts = new HashMap<>();
    private ArrayAdapter<ImageRecord> adapter;
    private int recipeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_photo_video);
        // Becomes 0 when the extra is absent. Every cloud query and local record below is keyed by
        // it.
        recipeId = getIntent().getIntExtra("term_id", 0);
        String name = getIntent().getStringExtra("term_name");
        setupToolbarTitle(name);
        ((TextView) findViewById(R.id.photo_video_recipe_name)).setText(name);
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                getIntent().getStringExtra("imageName"), (ImageView) findViewById(R.id.photo_video_recipe_image), false);
        // Rows are recycled, so bindItem runs on every getView and must reset each view and
        // listener it touches.
        adapter = new ArrayAdapter<ImageRecord>(this, R.layout.item_recipe_media, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                return bindItem(view != null ? view : getLayoutInflater().inflate(R.layout.item_recipe_media, parent, false), getItem(position));
            }
        };
        ((ListView) findViewById(R.id.photo_video_list)).setAdapter(adapter);
        ChefApi.getMediaRelationCountCollection(GlobalApplication.getFirestore(), recipeId).get().addOnCompleteListener(this::onCountsLoaded);
    }

    private void onCountsLoaded(Task<QuerySnapshot> task) {
        // A failed count read is not fatal: the media still load, just without vote numbers.
        if (task.isSuccessful()) {
            for (DocumentSnapshot document : task.getResult()) {
                counts.put(document.getId(), document);
            }
        }
        FirestoreDataHelper.getRecipeUserListRef(GlobalApplication.getFirestore(), recipeId).get().addOnCompleteListener(this::onMediaLoaded);
    }

    private void onMediaLoaded(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (DocumentSnapshot document : task.getResult()) {
                // A user document may hold either list, both or neither. A field that is missing
                // or not a list is skipped.
                for (String field : new String[]{"user_photo", "user_video"}) {
                    if (document.get(field) instanceof List) {
                        for (Object media : (List<?>) document.get(field)) {
                            // Each element is cast to a map without a check, and toItem needs both
                            // its mediaTimestamp and url entries.
                            items.add(toItem(document, field.equals("user_photo"), (Map<?, ?>) media));
                        }
                    }
                }
            }
        }
        // Runs on failure as well, so the list is drawn either way, empty if nothing loaded.
        adapter.notifyDataSetChanged();
    }

    /** An item's votes are counted in the document named after its owner and time. */
    private ImageRecord toItem(DocumentSnapshot document, boolean isPhoto, Map<?, ?> media) {
        ImageRecord item = new ImageRecord();
        item.setEntityId(recipeId);
        item.setUserId(document.getId());
        item.setUserName((String) document.get("user_name"));
        // Going through toString and parseLong accepts the time stored as a number or as text:
        // 1700 and "1700" both become 1700L. A missing entry throws NullPointerException.
        item.setTimeStamp(Long.parseLong(media.get("mediaTimestamp").toString()));
        // Only one of the two url fields is set. bindItem tells a photo from a video by whether
        // the photo url is non-null.
        if (isPhoto) {
            item.setPhotoUrls(media.get("url").toString());
        } else {
            item.setVideoUrls(media.get("url").toString());
        }
        // For owner u1 and time 1700 the key is "u1_1700".
        DocumentSnapshot count = counts.get(item.getUserId() + "_" + item.getTimeStamp());
        if (count != null) {
            // A missing count field reads as 0, and the stored Long is narrowed to int.
            item.setVoteUp(count.get("user_media_vote_up") == null ? 0 : count.getLong("user_media_vote_up").intValue());
            item.setVoteDown(count.get("user_media_vote_down") == null ? 0 : count.getLong("user_media_vote_down").intValue());
        }
        return item;
    }

    private View bindItem(View view, ImageRecord item) {
        boolean isPhoto = item.getPhotoUrls() != null;
        // Videos get only the default picture. A photo loads from its url, with the same picture
        // as its placeholder.
        if (isPhoto) {
            AppUtils.loadImageUrl(this, item.getPhotoUrls(), (ImageView) view.findViewById(R.id.media_image), R.drawable.user_default, false);
        } else {
            ((ImageView) view.findViewById(R.id.media_image)).setImageResource(R.drawable.user_default);
        }
        ((TextView) view.findViewById(R.id.media_type)).setText(isPhoto ? R.string.user_photos_title : R.string.user_video_title);
        ((TextView) view.findViewById(R.id.media_user_name)).setText(item.getUserName());
        TextView up = view.findViewById(R.id.media_vote_up_button);
        TextView down = view.findViewById(R.id.media_vote_down_button);
        up.setText(getString(R.string.vote_up_review, item.getVoteUp()));
        down.setText(getString(R.string.vote_down_review, item.getVoteDown()));
        // Listeners are set on every bind, so a recycled row never votes for the item it showed
        // before.
        up.setOnClickListener(v -> vote(item, 1));
        down.setOnClickListener(v -> vote(item, -1));
        view.findViewById(R.id.media_report_button).setOnClickListener(v -> report(item, isPhoto));
        // The buttons show only to a signed-in user looking at someone else's item, so no one
        // votes on or reports their own.
        boolean other = ChefApi.getCurrentUser() != null && !item.getUserId().equals(ChefApi.getCurrentUserId());
        view.findViewById(R.id.media_buttons).setVisibility(other ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Voting again the same way does nothing; a changed vote takes the earlier one back. */
    private void vote(ImageRecord item, int status) {
        // The local record for owner, recipe and time holds this user's last vote: 1 for up, -1
        // for down, and 0 or no record for none.
        CategoryRecord earlier = GlobalApplication.getRecipeStore().openCategory(item.getUserId(), recipeId, item.getTimeStamp());
        int was = earlier == null ? 0 : earlier.getLikeStatus();
        if (was == status) {
            return;
        }
        // The two numbers after the time change the up and down totals. For was 0 and status -1
        // they are 0 and 1. For was -1 and status 1 they are 1 and -1, which adds the new up vote
        // and takes back the old down vote.
        FirestoreDataHelper.submitMediaVote(recipeId, item.getUserId(), item.getTimeStamp(),
                status == 1 ? 1 : -was, status == -1 ? 1 : was, status, new VoteListener() {
                    @Override
                    public void onVotesUpdated(int upVotes, int downVotes) {
                        item.setVoteUp(upVotes);
                        item.setVoteDown(downVotes);
                        adapter.notifyDataSetChanged();
                        // Stored only after the cloud accepts the vote. It keeps the earlier
                        // report status, so a vote never clears a report.
                        saveRelation(item, status, earlier == null ? 0 : earlier.getReportStatus());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure neither the shown counts nor the local record change, so the
                        // same vote can be tried again.
                        AppUtils.showToastResId(RecipePhotoVideoActivity.this, R.string.net_error_msg);
                    }
                });
    }

    private void report(ImageRecord item, boolean isPhoto) {
        Map<String, Object> media = new HashMap<>();
        media.put("mediaTimestamp", item.getTimeStamp());
        // The report carries the item's time and url, the same pair the user documents hold for
        // it.
        media.put("url", isPhoto ? item.getPhotoUrls() : item.getVideoUrls());
        ChefApi.submitReport(item, isPhoto, media, new OperationCallback() {
            @Override
            public void onSuccess() {
                CategoryRecord earlier = GlobalApplication.getRecipeStore().openCategory(item.getUserId(), recipeId, item.getTimeStamp());
                // Keeps the current like status and sets the report status to 1.
                saveRelation(item, earlier == null ? 0 : earlier.getLikeStatus(), 1);
                AppUtils.showToastResId(RecipePhotoVideoActivity.this, R.string.report_item_success);
                // A fresh Intent each time, carrying only the reported flag back to the detail.
                setResult(RESULT_OK, new Intent().putExtra("is_review_reported", true));
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastResId(RecipePhotoVideoActivity.this, R.string.report_fail);
            }
        });
    }

    /**
     * Builds a full record, so callers pass both statuses, including the one that didn't change.
     */
    private void saveRelation(ImageRecord item, int likeStatus, int reportStatus) {
        CategoryRecord relation = new CategoryRecord();
        relation.setEntityId(recipeId);
        relation.setUserId(item.getUserId());
        relation.setTimeStamp(item.getTimeStamp());
        relation.setLikeStatus(likeStatus);
        relation.setReportStatus(reportStatus);
        GlobalApplication.getRecipeStore().saveCategory(relation);
    }
}
