package com.zalrenex.maas360.android.webservices.resources.v10.docs;

/**
 * The customer specific part of the user info response. The app reads nothing from it.
 */
public class CustomerSpecificData {
}
