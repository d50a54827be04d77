/*
 * Empty common parent of the storage classes; it adds no members.
 */
package com.android.tiku.architect.storage;

public class BaseStorage {
}
