package unnamed;

/**
 * The kind of change a queued sync operation carries to the server. Stored by name.
 */
public enum OperationType {
    CREATE_FILE, CREATE_FOLDER, UPDATE, UPDATE_FILE, UPDATE_FILE_CONTENT, UPDATE_FOLDER, MOVE, DELETE, ADD_TO_FOLDER,
    REMOVE_FROM_FOLDER
}
