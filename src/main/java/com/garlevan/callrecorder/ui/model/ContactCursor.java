/*
 * Writes Contact entities to an ObjectBox store. put pairs each getter value with its property id
 * from ContactEntityInfo and sends the values to the native store in two collect calls on one
 * cursor handle. The second call takes the entity's id and returns the stored id, which is written
 * back into the entity. ContactCursorFactory lets the store create this cursor for a transaction.
 */
package com.garlevan.callrecorder.ui.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link Contact} entities.
 */
public final class ContactCursor extends Cursor<Contact> {
  public static final ContactEntityInfo.ContactIdGetter idGetter = ContactEntityInfo.idGetter;
  // properties ID
  public static final int mobileNumberId = ContactEntityInfo.mobileNumberProperty.id;
  /**
   * Each constant copies Property.id from ContactEntityInfo, 2 for mobileNumber up to 8 for
   * isFiltered, so 0 can mark a skipped value.
   */
  public static final int nameId = ContactEntityInfo.nameProperty.id;
  public static final int photoUriId = ContactEntityInfo.photoUriProperty.id;
  public static final int rawIdId = ContactEntityInfo.rawIdProperty.id;
  public static final int filterTypeId = ContactEntityInfo.filterTypeProperty.id;
  public static final int isCheckedId = ContactEntityInfo.isCheckedProperty.id;
  public static final int isFilteredId = ContactEntityInfo.isFilteredProperty.id;

  @Override
  public long getId(Contact entity) {
    return idGetter.getId(entity);
  }

  public ContactCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ContactEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public long put(Contact entity) {
    // null strings are skipped by passing 0 as their property ID
    String mobileNumber = entity.getMobileNumber();
    int mobileNumberIndex = mobileNumber != null ? mobileNumberId : 0;
    String name = entity.getName();
    int nameIndex = name != null ? nameId : 0;
    String photoUri = entity.getPhotoURI();
    int photoUriIndex = photoUri != null ? photoUriId : 0;
    String rawId = entity.getRawId();
    int rawIdIndex = rawId != null ? rawIdId : 0;
    // Flag 1 opens the put with all four string fields, which fill exactly this call's four string
    // slots.
    collect400000(cursor, 0, 1,
            mobileNumberIndex, mobileNumber, nameIndex, name, 
            photoUriIndex, photoUri, rawIdIndex, rawId);

    // Flag 2 completes the put with the entity's id and returns the stored id; id 0 lets ObjectBox
    // assign a new one. filterType goes as its int value, the booleans as 1 or 0, and the last
    // slot is padding with property id 0.
    long id = collect004000(cursor, entity.getId(), 2,
            filterTypeId, entity.getFilterType(),
            isCheckedId, entity.isChecked() ? 1 : 0,
            isFilteredId, entity.isFiltered() ? 1 : 0,
            0, 0);
    // Keeping the returned id on the entity makes a later put of it update the same record.
    entity.setId(id);
    return id;
  }

  /**
   * Instantiated once as ContactEntityInfo.cursorFactory.
   */
  public static final class ContactCursorFactory implements CursorFactory<Contact> {
    @Override
    public Cursor<Contact> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ContactCursor(tx, cursor, boxStore);
    }
  }
}
