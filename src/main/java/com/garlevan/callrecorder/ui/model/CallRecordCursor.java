/*
 * Writes CallRecord entities to an ObjectBox store. put reads each getter and pairs every value
 * with its property id from CallRecordEntityInfo. It then hands the values to the native store in
 * three collect calls on the same cursor handle. Only the last of these calls takes the entity's
 * id and returns the stored id, which is written back into the entity. CallRecordCursorFactory is
 * how the store gets a cursor of this type for a transaction.
 */
package com.garlevan.callrecorder.ui.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link CallRecord} entities.
 */
public final class CallRecordCursor extends Cursor<CallRecord> {
  /**
   * The same getter object that CallRecordEntityInfo exposes, so both classes read ids the same
   * way.
   */
  public static final CallRecordEntityInfo.CallRecordIdGetter idGetter = CallRecordEntityInfo.idGetter;
  // properties ID
  public static final int durationId = CallRecordEntityInfo.durationProperty.id;
  /**
   * These constants copy Property.id from CallRecordEntityInfo, which runs from 2 for duration to
   * 14 for isChecked, so 0 never names a real property and can mark a skipped value.
   */
  public static final int filePathId = CallRecordEntityInfo.filePathProperty.id;
  public static final int fileSizeId = CallRecordEntityInfo.fileSizeProperty.id;
  public static final int imgPathId = CallRecordEntityInfo.imgPathProperty.id;
  public static final int nameId = CallRecordEntityInfo.nameProperty.id;
  public static final int notesId = CallRecordEntityInfo.notesProperty.id;
  public static final int numberId = CallRecordEntityInfo.numberProperty.id;
  public static final int seedId = CallRecordEntityInfo.seedProperty.id;
  public static final int timestampId = CallRecordEntityInfo.timestampProperty.id;
  public static final int isDbxSyncedId = CallRecordEntityInfo.isDbxSyncedProperty.id;
  public static final int isFavId = CallRecordEntityInfo.isFavProperty.id;
  public static final int isDriveSyncId = CallRecordEntityInfo.isDriveSyncProperty.id;
  public static final int isCheckedId = CallRecordEntityInfo.isCheckedProperty.id;

  @Override
  public long getId(CallRecord entity) {
    return idGetter.getId(entity);
  }

  /**
   * Built by CallRecordCursorFactory from the transaction and native cursor handle the store
   * supplies.
   */
  public CallRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, CallRecordEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public long put(CallRecord entity) {
    // null strings are skipped by passing 0 as their property ID
    String duration = entity.getDuration();
    int durationIndex = duration != null ? durationId : 0;
    String filePath = entity.getFilePath();
    int filePathIndex = filePath != null ? filePathId : 0;
    String fileSize = entity.getFileSize();
    int fileSizeIndex = fileSize != null ? fileSizeId : 0;
    String imgPath = entity.getImgPath();
    int imgPathIndex = imgPath != null ? imgPathId : 0;
    // First of three calls for one put, with flag 1; strings are grouped four at a time because
    // this collect variant has four id/value string slots.
    collect400000(cursor, 0, 1,
            durationIndex, duration, filePathIndex, filePath, 
            fileSizeIndex, fileSize, imgPathIndex, imgPath);

    String name = entity.getName();
    int nameIndex = name != null ? nameId : 0;
    String notes = entity.getNotes();
    int notesIndex = notes != null ? notesId : 0;
    String number = entity.getNumber();
    int numberIndex = number != null ? numberId : 0;
    String seed = entity.getSeed();
    int seedIndex = seed != null ? seedId : 0;
    // Middle call with flag 0 adds the next four strings to the same pending put.
    collect400000(cursor, 0, 0,
            nameIndex, name, notesIndex, notes,
            numberIndex, number, seedIndex, seed);

    String timestamp = entity.getTimestamp();
    int timestampIndex = timestamp != null ? timestampId : 0;
    // Final call with flag 2 passes the entity's current id and returns the id it was stored
    // under; with id 0 ObjectBox assigns a new one, e.g. returning 5. Booleans go as 1 or 0, and
    // unused slots carry property id 0 so they write nothing.
    long id = collect313311(cursor, entity.getId(), 2,
            timestampIndex, timestamp,0, null,0, null,0, null,
            isDbxSyncedId, entity.isDbxSynced() ? 1 : 0,
            isFavId, entity.isFav() ? 1 : 0,
            isDriveSyncId, entity.isDriveSync() ? 1 : 0,
            isCheckedId, entity.isChecked() ? 1 : 0,
            0, 0, 0, 0,
            0, 0, 0, 0);
    // Writing the id back makes a later put of the same object update that record instead of
    // inserting another one.
    entity.setId(id);
    return id;
  }

  /**
   * Instantiated once as CallRecordEntityInfo.cursorFactory.
   */
  public static final class CallRecordCursorFactory implements CursorFactory<CallRecord> {
    @Override
    public Cursor<CallRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new CallRecordCursor(tx, cursor, boxStore);
    }
  }
}
