/*
 * Four user actions: show users, add user, sign in, cancel.
 */
package unnamed;

public enum UserAction {
	SHOW_USERS, ADD_USER, SIGN_IN, CANCEL
}
