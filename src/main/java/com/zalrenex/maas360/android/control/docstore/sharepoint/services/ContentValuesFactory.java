/*
 * Turns SharePoint SOAP stub objects (a site, a list, a list item) into Android ContentValues
 * keyed by lowercase, underscore-separated names, with one overload per stub type. Each overload
 * allocates a new ContentValues, copies getter results one key at a time and returns it. The class
 * holds no state and nothing is shared between calls, so the three methods can be called in any
 * order. The overload is picked by the static type of the argument.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

/**
 * The Class ContentValuesFactory.
 */
public class ContentValuesFactory {

    /**
     * Content values for.
     *
     * @param spSite
     *            the sp site
     * @return the content values
     */
    static public ContentValues contentValuesFor(SpSite spSite) {
        // A null spSite throws NullPointerException at the first getter, before anything is
        // returned; the same holds for the other two overloads.
        ContentValues contentValues = new ContentValues();
        // Only title and url are copied and no id key is written, so an ID set on the SpSite
        // through setID in LocalToNetworkDiffer.diffSitesForUpdates does not appear in these
        // values.
        contentValues.put("title", spSite.getTitle());
        contentValues.put("url", spSite.getUrl());
        // The returned map is new on every call, so a caller may add or change keys without
        // affecting later calls.
        return contentValues;
    }

    /**
     * Content values for.
     *
     * @param spList
     *            the sp list
     * @return the content values
     */
    static public ContentValues contentValuesFor(SpList spList) {
        // Each put below pairs one getter with one key, and the key is the getter name in
        // lowercase with underscores between words; for example, getMajorWithMinorVersionsLimit
        // becomes major_with_minor_versions_limit. A new SpList field reaches these values only if
        // a matching put is added here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("doc_template_url", spList.getDocTemplateUrl());
        contentValues.put("default_view_url", spList.getDefaultViewUrl());
        contentValues.put("mobile_default_view_url", spList.getMobileDefaultViewUrl());
        // The list's getId value goes under server_id, not id.
        // LocalToNetworkDiffer.diffListsForUpdates calls setId with the local item id on each
        // matched SpList, so for a list passed through that method this key gets whatever getId
        // returns after that call.
        contentValues.put("server_id", spList.getId());
        contentValues.put("title", spList.getTitle());
        contentValues.put("description", spList.getDescription());
        contentValues.put("image_url", spList.getImageUrl());
        contentValues.put("name", spList.getName());
        contentValues.put("base_type", spList.getBaseType());
        contentValues.put("feature_id", spList.getFeatureId());
        contentValues.put("server_template", spList.getServerTemplate());
        // created, modified and last_deleted are copied exactly as the getters return them; no
        // date parsing or formatting happens here.
        contentValues.put("created", spList.getCreated());
        contentValues.put("modified", spList.getModified());
        contentValues.put("last_deleted", spList.getLastDeleted());
        contentValues.put("version", spList.getVersion());
        contentValues.put("direction", spList.getDirection());
        contentValues.put("thumbnail_size", spList.getThumbnailSize());
        contentValues.put("web_image_width", spList.getWebImageWidth());
        contentValues.put("web_image_height", spList.getWebImageHeight());
        contentValues.put("flags", spList.getFlags());
        contentValues.put("item_count", spList.getItemCount());
        contentValues.put("anonymous_perm_mask", spList.getAnonymousPermMask());
        contentValues.put("root_folder", spList.getRootFolder());
        contentValues.put("read_security", spList.getReadSecurity());
        contentValues.put("write_security", spList.getWriteSecurity());
        contentValues.put("author", spList.getAuthor());
        contentValues.put("event_sink_assembly", spList.getEventSinkAssembly());
        contentValues.put("event_sink_class", spList.getEventSinkClass());
        contentValues.put("event_sink_data", spList.getEventSinkData());
        contentValues.put("email_alias", spList.getEmailAlias());
        contentValues.put("web_full_url", spList.getWebFullUrl());
        contentValues.put("web_id", spList.getWebId());
        contentValues.put("send_to_location", spList.getSendToLocation());
        contentValues.put("scope_id", spList.getScopeId());
        contentValues.put("major_version_limit", spList.getMajorVersionLimit());
        contentValues.put("major_with_minor_versions_limit",
                spList.getMajorWithMinorVersionsLimit());
        contentValues.put("work_flow_id", spList.getWorkFlowId());
        // The flag-like fields from here on (has_, allow_, enable_ and similar) are copied the
        // same way. ContentValues picks the put overload from each getter's declared return type,
        // so the stored value type follows the stub.
        contentValues.put("has_unique_scopes", spList.getHasUniqueScopes());
        contentValues.put("no_throttle_list_operations", spList.getNoThrottleListOperations());
        contentValues.put("has_related_lists", spList.getHasRelatedLists());
        contentValues.put("allow_deletion", spList.getAllowDeletion());
        contentValues.put("allow_multi_responses", spList.getAllowMultiResponses());
        contentValues.put("enable_attachments", spList.getEnableAttachments());
        contentValues.put("enable_moderation", spList.getEnableModeration());
        contentValues.put("enable_versioning", spList.getEnableVersioning());
        contentValues.put("has_external_data_source", spList.getHasExternalDataSource());
        contentValues.put("hidden", spList.getHidden());
        contentValues.put("multiple_data_list", spList.getMultipleDataList());
        contentValues.put("ordered", spList.getOrdered());
        contentValues.put("show_user", spList.getShowUser());
        contentValues.put("enable_people_selector", spList.getEnablePeopleSelector());
        contentValues.put("enable_resource_selector", spList.getEnableResourceSelector());
        contentValues.put("enable_minor_version", spList.getEnableMinorVersion());
        contentValues.put("require_checkout", spList.getRequireCheckout());
        contentValues.put("throttle_list_operations", spList.getThrottleListOperations());
        contentValues.put("exclude_from_offline_client", spList.getExcludeFromOfflineClient());
        contentValues.put("enable_folder_creation", spList.getEnableFolderCreation());
        contentValues.put("irm_enabled", spList.getIrmEnabled());
        contentValues.put("is_application_list", spList.getIsApplicationList());
        contentValues.put("preserve_empty_values", spList.getPreserveEmptyValues());
        contentValues.put("strict_type_coercion", spList.getStrictTypeCoercion());
        contentValues.put("enforce_data_validation", spList.getEnforceDataValidation());
        contentValues.put("max_items_per_throttled_operation",
                spList.getMaxItemsPerThrottledOperation());
        // ContentValues keeps one value per key, so if two puts used the same key the later value
        // would replace the earlier one.
        return contentValues;
    }

    /**
     * Content values for.
     *
     * @param spListItem
     *            the sp list item
     * @return the content values
     */
    static public ContentValues contentValuesFor(SpListItem spListItem) {
        // Item keys keep the ows_ prefix of the getters and lowercase the rest, with x0020
        // sequences left as written, as in ows_created_x0020_date.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ows_id", spListItem.getOws_ID());
        contentValues.put("ows_linkfilename", spListItem.getOws_LinkFilename());
        contentValues.put("ows_fileref", spListItem.getOws_FileRef());
        contentValues.put("ows_fsobjtype", spListItem.getOws_FSObjType());
        contentValues.put("ows_modified", spListItem.getOws_Modified());
        contentValues.put("ows_editor", spListItem.getOws_Editor());
        contentValues.put("ows_uniqueid", spListItem.getOws_UniqueId());
        contentValues.put("ows_permmask", spListItem.getOws_PermMask());
        contentValues.put("ows_owshiddenversion", spListItem.getOws_owshiddenversion());
        contentValues.put("ows_encodedabsurl", spListItem.getOws_EncodedAbsUrl());
        contentValues.put("ows_created", spListItem.getOws_Created());
        contentValues.put("ows_filedirref", spListItem.getOws_FileDirRef());
        contentValues.put("ows_metainfo", spListItem.getOws_MetaInfo());
        contentValues.put("ows_contenttypeid", spListItem.getOws_ContentTypeId());
        contentValues.put("ows_author", spListItem.getOws_Author());
        // The getter has a double underscore (getOws__ModerationStatus) but the key has a single
        // one, ows_moderationstatus; the next key, ows_level, comes from getOws__Level by the same
        // rule.
        contentValues.put("ows_moderationstatus", spListItem.getOws__ModerationStatus());
        contentValues.put("ows_level", spListItem.getOws__Level());
        contentValues.put("ows_created_x0020_date", spListItem.getOws_Created_x0020_Date());
        contentValues.put("ows_progid", spListItem.getOws_ProgId());
        contentValues.put("ows_fileleafref", spListItem.getOws_FileLeafRef());
        contentValues.put("ows_last_x0020_modified", spListItem.getOws_Last_x0020_Modified());
        contentValues.put("ows_filesizedisplay", spListItem.getOws_FileSizeDisplay());
        contentValues.put("ows_attachments", spListItem.getOws_Attachments());
        contentValues.put("ows_categories", spListItem.getOws_Categories());
        contentValues.put("ows_description", spListItem.getOws_Description());
        // Only the item fields named above reach the map; a field of SpListItem not listed here is
        // left out.
        return contentValues;
    }
}
