package unnamed;

/**
 * Drawable resource ids, taken from the generated R class.
 */
public final class DrawableRes {
    public static final int doc_share = R.drawable.doc_share;
    public static final int doc_share_disabled = R.drawable.doc_share_disabled;
    public static final int ic_add_file = R.drawable.ic_add_file;
    public static final int ic_choose_folder = R.drawable.ic_choose_folder;
    public static final int ic_create_folder = R.drawable.ic_create_folder;
    public static final int ic_doc = R.drawable.ic_doc;
    public static final int ic_doc_clear = R.drawable.ic_doc_clear;
    public static final int ic_doc_clear_disabled = R.drawable.ic_doc_clear_disabled;
    public static final int ic_doc_copy = R.drawable.ic_doc_copy;
    public static final int ic_doc_copy_disabled = R.drawable.ic_doc_copy_disabled;
    public static final int ic_doc_delete = R.drawable.ic_doc_delete;
    public static final int ic_doc_delete_disabled = R.drawable.ic_doc_delete_disabled;
    public static final int ic_doc_email = R.drawable.ic_doc_email;
    public static final int ic_doc_email_disabled = R.drawable.ic_doc_email_disabled;
    public static final int ic_doc_error = R.drawable.ic_doc_error;
    public static final int ic_doc_move = R.drawable.ic_doc_move;
    public static final int ic_doc_move_disabled = R.drawable.ic_doc_move_disabled;
    public static final int ic_doc_resume = R.drawable.ic_doc_resume;
    public static final int ic_doc_unshare = R.drawable.ic_doc_unshare;
    public static final int ic_doc_unshare_disabled = R.drawable.ic_doc_unshare_disabled;
    public static final int ic_doc_update = R.drawable.ic_doc_update;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_download_complete = R.drawable.ic_download_complete;
    public static final int ic_favorite_cab_disabled = R.drawable.ic_favorite_cab_disabled;
    public static final int ic_favorite_cab_enabled = R.drawable.ic_favorite_cab_enabled;
    public static final int ic_folder = R.drawable.ic_folder;
    public static final int ic_folder_disabled = R.drawable.ic_folder_disabled;
    public static final int ic_folder_shared = R.drawable.ic_folder_shared;
    public static final int ic_images = R.drawable.ic_images;
    public static final int ic_navigate_up = R.drawable.ic_navigate_up;
    public static final int ic_others = R.drawable.ic_others;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_pdf = R.drawable.ic_pdf;
    public static final int ic_ppt = R.drawable.ic_ppt;
    public static final int ic_sites = R.drawable.ic_sites;
    public static final int ic_stop = R.drawable.ic_stop;
    public static final int ic_update_docs = R.drawable.ic_update_docs;
    public static final int ic_upload_document = R.drawable.ic_upload_document;
    public static final int ic_video = R.drawable.ic_video;
    public static final int ic_xls = R.drawable.ic_xls;
    public static final int secure_editor_icon = R.drawable.secure_editor_icon;
    public static final int secure_viewer_icon = R.drawable.secure_viewer_icon;
}
