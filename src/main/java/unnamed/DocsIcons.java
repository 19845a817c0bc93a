package unnamed;

/**
 * The docs icons (file types, in their disabled and locked forms, sources and notifications):
 * drawable resource ids from the generated R class.
 */
public final class DocsIcons {
    public static final int ic_audio = R.drawable.ic_audio;
    public static final int ic_audio_disabled = R.drawable.ic_audio_disabled;
    public static final int ic_audio_disabled_locked = R.drawable.ic_audio_disabled_locked;
    public static final int ic_audio_locked = R.drawable.ic_audio_locked;
    public static final int ic_box = R.drawable.ic_box;
    public static final int ic_box_status_bar = R.drawable.ic_box_status_bar;
    public static final int ic_corporate_share_point = R.drawable.ic_corporate_share_point;
    public static final int ic_corporate_share_point_status_bar = R.drawable.ic_corporate_share_point_status_bar;
    public static final int ic_doc = R.drawable.ic_doc;
    public static final int ic_doc_disabled = R.drawable.ic_doc_disabled;
    public static final int ic_doc_disabled_locked = R.drawable.ic_doc_disabled_locked;
    public static final int ic_doc_locked = R.drawable.ic_doc_locked;
    public static final int ic_folder = R.drawable.ic_folder;
    public static final int ic_google_drive = R.drawable.ic_google_drive;
    public static final int ic_google_drive_status_bar = R.drawable.ic_google_drive_status_bar;
    public static final int ic_ibm_connection_files = R.drawable.ic_ibm_connection_files;
    public static final int ic_ibm_connection_files_status_bar = R.drawable.ic_ibm_connection_files_status_bar;
    public static final int ic_images = R.drawable.ic_images;
    public static final int ic_images_disabled = R.drawable.ic_images_disabled;
    public static final int ic_images_disabled_locked = R.drawable.ic_images_disabled_locked;
    public static final int ic_images_locked = R.drawable.ic_images_locked;
    public static final int ic_one_drive = R.drawable.ic_one_drive;
    public static final int ic_one_drive_status_bar = R.drawable.ic_one_drive_status_bar;
    public static final int ic_others = R.drawable.ic_others;
    public static final int ic_others_disabled = R.drawable.ic_others_disabled;
    public static final int ic_others_disabled_locked = R.drawable.ic_others_disabled_locked;
    public static final int ic_others_locked = R.drawable.ic_others_locked;
    public static final int ic_pdf = R.drawable.ic_pdf;
    public static final int ic_pdf_disabled = R.drawable.ic_pdf_disabled;
    public static final int ic_pdf_disabled_locked = R.drawable.ic_pdf_disabled_locked;
    public static final int ic_pdf_locked = R.drawable.ic_pdf_locked;
    public static final int ic_ppt = R.drawable.ic_ppt;
    public static final int ic_ppt_disabled = R.drawable.ic_ppt_disabled;
    public static final int ic_ppt_disabled_locked = R.drawable.ic_ppt_disabled_locked;
    public static final int ic_ppt_locked = R.drawable.ic_ppt_locked;
    public static final int ic_sites = R.drawable.ic_sites;
    public static final int ic_txt = R.drawable.ic_txt;
    public static final int ic_txt_disabled = R.drawable.ic_txt_disabled;
    public static final int ic_txt_disabled_locked = R.drawable.ic_txt_disabled_locked;
    public static final int ic_txt_locked = R.drawable.ic_txt_locked;
    public static final int ic_video = R.drawable.ic_video;
    public static final int ic_video_disabled = R.drawable.ic_video_disabled;
    public static final int ic_video_disabled_locked = R.drawable.ic_video_disabled_locked;
    public static final int ic_video_locked = R.drawable.ic_video_locked;
    public static final int ic_windows_file_share = R.drawable.ic_windows_file_share;
    public static final int ic_windows_file_share_status_bar = R.drawable.ic_windows_file_share_status_bar;
    public static final int ic_xls = R.drawable.ic_xls;
    public static final int ic_xls_disabled = R.drawable.ic_xls_disabled;
    public static final int ic_xls_disabled_locked = R.drawable.ic_xls_disabled_locked;
    public static final int ic_xls_locked = R.drawable.ic_xls_locked;
    public static final int ic_zip = R.drawable.ic_zip;
    public static final int ic_zip_disabled = R.drawable.ic_zip_disabled;
    public static final int ic_zip_disabled_locked = R.drawable.ic_zip_disabled_locked;
    public static final int ic_zip_locked = R.drawable.ic_zip_locked;
    public static final int notification_big_doc_store = R.drawable.notification_big_doc_store;
    public static final int notification_small_doc_store = R.drawable.notification_small_doc_store;
}
