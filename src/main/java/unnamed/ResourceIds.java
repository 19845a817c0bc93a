package unnamed;

/**
 * String resource ids, taken from the generated R class.
 */
public final class ResourceIds {
    public static final int Processing = R.string.Processing;
    public static final int account_locked = R.string.account_locked;
    public static final int add_new = R.string.add_new;
    public static final int add_widget = R.string.add_widget;
    public static final int app_name = R.string.app_name;
    public static final int apply_filter = R.string.apply_filter;
    public static final int auth_failed = R.string.auth_failed;
    public static final int auth_in_prog = R.string.auth_in_prog;
    public static final int auth_in_prog_title = R.string.auth_in_prog_title;
    public static final int cert_auth_failed = R.string.cert_auth_failed;
    public static final int cert_download_failed = R.string.cert_download_failed;
    public static final int clear_filter = R.string.clear_filter;
    public static final int connection_not_available = R.string.connection_not_available;
    public static final int copying = R.string.copying;
    public static final int create = R.string.create;
    public static final int create_new_file = R.string.create_new_file;
    public static final int create_new_folder = R.string.create_new_folder;
    public static final int creating = R.string.creating;
    public static final int disallowed_chars_hint_text = R.string.disallowed_chars_hint_text;
    public static final int docs_reauthentication_required = R.string.docs_reauthentication_required;
    public static final int empty_file_name = R.string.empty_file_name;
    public static final int enter_name = R.string.enter_name;
    public static final int error = R.string.error;
    public static final int error_copying_file = R.string.error_copying_file;
    public static final int file_details_unknown = R.string.file_details_unknown;
    public static final int filter_by = R.string.filter_by;
    public static final int generic_authentication_failure_txt = R.string.generic_authentication_failure_txt;
    public static final int generic_form_based_auth_error = R.string.generic_form_based_auth_error;
    public static final int generic_gateway_blocked_error = R.string.generic_gateway_blocked_error;
    public static final int generic_ssl_error = R.string.generic_ssl_error;
    public static final int generic_timestamp_error = R.string.generic_timestamp_error;
    public static final int importing = R.string.importing;
    public static final int modified = R.string.modified;
    public static final int more_options = R.string.more_options;
    public static final int name_already_exists_or_empty = R.string.name_already_exists_or_empty;
    public static final int name_length_exceeded = R.string.name_length_exceeded;
    public static final int password_expired = R.string.password_expired;
    public static final int processing = R.string.processing;
    public static final int read_only_source = R.string.read_only_source;
    public static final int read_write_source = R.string.read_write_source;
    public static final int restrict_import_from_sdcard = R.string.restrict_import_from_sdcard;
    public static final int server_not_responding = R.string.server_not_responding;
    public static final int sort_by = R.string.sort_by;
    public static final int storage_permission_blocking_msg = R.string.storage_permission_blocking_msg;
    public static final int storage_permission_blocking_title = R.string.storage_permission_blocking_title;
    public static final int storage_permission_rationale_msg = R.string.storage_permission_rationale_msg;
    public static final int storage_permission_rationale_title = R.string.storage_permission_rationale_title;
    public static final int sync_error_authentication = R.string.sync_error_authentication;
    public static final int sync_error_conflict = R.string.sync_error_conflict;
    public static final int sync_error_duplicate_or_invalid = R.string.sync_error_duplicate_or_invalid;
    public static final int sync_error_invalid = R.string.sync_error_invalid;
    public static final int sync_error_network = R.string.sync_error_network;
    public static final int sync_error_not_found = R.string.sync_error_not_found;
    public static final int sync_error_permissions = R.string.sync_error_permissions;
    public static final int sync_error_server_client_unknown = R.string.sync_error_server_client_unknown;
    public static final int sync_error_space = R.string.sync_error_space;
    public static final int sync_error_too_large = R.string.sync_error_too_large;
    public static final int update_app = R.string.update_app;
    public static final int viewed = R.string.viewed;
}
