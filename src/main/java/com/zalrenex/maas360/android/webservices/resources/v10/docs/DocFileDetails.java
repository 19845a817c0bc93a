package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.SerializedName;


/**
 * Doc File Details resource. 
 * 
 *
 */
public class DocFileDetails extends DocItemBase {

    
    /**
     * Getters without a fallback, namely getVersion, getStorageId, getPathToSave and
     * getMaaSEncryptionInfo, return null when the value is unset.
     */
    @SerializedName("version")
    private String version;
    
    @SerializedName("storageId")
    private String storageId;
    
    @SerializedName("shaChecksum")
    private String shaChecksum;
    
    @SerializedName("shaChecksumEnc")
    private String shaChecksumEnc;
    
    @SerializedName("status")
    private String status;
    
    @SerializedName("pathToSave")
    private String pathToSave;
    
    @SerializedName("name")
    private String name;
    
    @SerializedName("fileSize")
    private String fileSize;
    
    @SerializedName("folderId")
    private String folderId;
    
    @SerializedName("fileUrl")
    private String fileUrl;
    
    /**
     * Read through getPublicShareCount, which reports "0" when this is unset.
     */
    private String publicShareCount;
    
    @SerializedName("encKey")
    private String encKey;
    
    /**
     * Mapped to "fileName" in both JSON and XML, apart from name, which maps to "name". When
     * unset, getNameWithFileType gives "".
     */
    @com.google.gson.annotations.SerializedName(value ="fileName")
    @SerializedName(value ="fileName")
    private String nameWithFileType;
    
    /**
     * Reached through getMaaSEncryptionInfo and setMaaSEncryptionInfo. The getter returns null
     * when no info was received, so callers check before use.
     */
    @SerializedName("encryptionInfo")
    private MaasEncryptionInfo encryptionInfo;
    

    /** Constructor */
    public DocFileDetails(){
    }

    /**
     * Get the encrypted key of the file
     * @return The encrypted key
     */
    public String getEncKey() {
        // Text fields fall back to "" and count-like fields to "0", so these getters never return
        // null.
        return encKey == null ? "" : encKey;
    }

    /**
     * Get the file size of this file
     * @return The file size
     */
    public String getFileSize() {
        // The size stays a string. A missing size reads as "0", so parsing it yields zero instead
        // of throwing NumberFormatException on null.
        return fileSize == null ? "0" : fileSize;
    }

    /**
     * Get the file URL of this file 
     * @return The file URL
     */
    public String getFileUrl() {
        return fileUrl == null ? "" : fileUrl;
    }

    /**
     * Get the folder Id of this file belongs to
     * @return The folder Id
     */
    public String getFolderId() {
        // A missing folder id reads as "0", not "", unlike the text fields here.
        return folderId == null ? "0" : folderId;
    }
    
    /**
     * Get Maas EncryptionInfo object of the file
     * @return MaasEncryptionInfo 
     */
    public MaasEncryptionInfo getMaaSEncryptionInfo() {
        return encryptionInfo;
    }

    /**
     * Get the name of the file
     * @return The name of the file
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Get the name of the file with the extension
     * @return the name of the file
     */
    public String getNameWithFileType() {
        return nameWithFileType == null ? "" : nameWithFileType;
    }

    /**
     * Get the path to save of the file
     * @return The path to save
     */
    public String getPathToSave() {
        // No fallback: this is null when no path was set.
        return pathToSave;
    }

    /**
     * Gets the public share count of the file
     * @return The public share count
     */
    public String getPublicShareCount() {
        // A missing count reads as "0", so it can be parsed as a number without a null check.
        return publicShareCount == null ? "0" : publicShareCount;
    }

    /**
     * Gets the SHA Checksum of the file
     * @return The SHA checksum
     */
    public String getShaChecksum() {
        return shaChecksum == null ? "" : shaChecksum;
    }
    
    /**
     * Gets the SHA Checksum of the encrypted data of the file
     * @return The SHA checksum of the encrypted data
     */
    public String getShaChecksumEnc() {
        return shaChecksumEnc == null ? "" : shaChecksumEnc;
    }

    /**
     * Gets the status of the file
     * @return The status
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    /**
     * Gets the storage Id of the file
     * @return The storage Id
     */
    public String getStorageId() {
        return storageId;
    }

    /**
     * Gets the version of the file
     * @return The version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the encrypted key of this file
     * @param encKey The key value
     */
    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }
    
    /**
     * Sets the file size of this file
     * @param fileSize Sets the file size
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    
    /**
     * Sets the file URL of this file
     * @param fileUrl The url link
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    
    /**
     * Sets the folder Id of this file
     * @param folderId The folder Id
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
    
    /**
     * Sets the MaasEncryptionInfo of the file
     * @param encryptionInfo The encryption info
     */
    public void setMaaSEncryptionInfo(MaasEncryptionInfo encryptionInfo) {
        this.encryptionInfo = encryptionInfo;
    }
    
    /**
     * Sets the name of the file
     * @param name The name of the file
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Sets the name with the extension of the file
     * @param fileName The name of the file with extension
     */
    public void setNameWithFileType(String fileName) {
        this.nameWithFileType = fileName;
    }
    
    /**
     * Sets the path to save of the file
     * @param pathToSave Sets the path to save
     */
    public void setPathToSave(String pathToSave) {
        this.pathToSave = pathToSave;
    }
    
    /**
     * Sets the public share count of the file
     * @param publicShareCount Public share count
     */
    public void setPublicShareCount(String publicShareCount) {
        this.publicShareCount = publicShareCount;
    }
    
    /**
     * Sets the SHA Checksum of this file
     * @param shaChecksum The checksum details
     */
    public void setShaChecksum(String shaChecksum) {
        this.shaChecksum = shaChecksum;
    }
    
    /**
     * Sets the SHA Checksum of the encrypted details of this file
     * @param shaChecksumEnc The checksum details of the encrypted data
     */
    public void setShaChecksumEnc(String shaChecksumEnc) {
        this.shaChecksumEnc = shaChecksumEnc;
    }
    
    /**
     * Sets the status of this file 
     * @param status The status code
     */
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Sets the storage Id of this file 
     * @param storageId the storage Id value
     */
    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
    
    /**
     * Sets the version of this file
     * @param version The version details
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    
    
}
