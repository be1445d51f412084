package it.quanolio.androidsdk.models.util;

import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Post;

import java.util.Date;
import java.util.List;

/**
 * Class with static methods that add posts to and remove posts from a guest's inbox
 */
public class InboxManager {

    /**
     * Adds a post to inbox (if not already present)
     * @param post post to add to inbox
     * @param guest guest owning the inbox
     */
    public static void addPost(Post post, Guest guest){
        // The contains check keeps the inbox free of duplicates and leaves added_at untouched for
        // a post that is already there.
        if(!guest.getPosts().contains(post)) {
            guest.getPosts().add(post);
            post.setAdded_at(new Date());
        }
    }

    /**
     * Adds posts to inbox (if not already present)
     * @param posts posts to add to inbox
     * @param guest guest owning the inbox
     */
    public static void addPosts(List<Post> posts, Guest guest){
        for(Post post:posts){
            // Posts are added in list order, and each new one gets its own timestamp from addPost.
            addPost(post,guest);
        }
    }

    /**
     * Removes a post from guests inbox
     * @param post post to remove
     * @param guest guest owning inbox
     */
    public static void removePost(Post post, Guest guest){
        // Removing a post that is not in the inbox leaves it unchanged.
        guest.getPosts().remove(post);
    }

}
