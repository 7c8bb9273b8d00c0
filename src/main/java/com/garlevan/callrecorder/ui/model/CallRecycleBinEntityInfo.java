/*
 * Describes the CallRecycleBin entity to ObjectBox with the same fourteen properties as CallRecord
 * but under its own entity id. It names the class, lists each property with its ordinal and model
 * id, marks the primary key, and supplies the id getter and cursor factory. All of it is static
 * and exposed through the INSTANCE field via the EntityInfo getters. CallRecycleBinCursor takes
 * its property ids from these Property constants when writing an entity.
 */
package com.garlevan.callrecorder.ui.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "CallRecycleBin".
 */
public final class CallRecycleBinEntityInfo implements EntityInfo<CallRecycleBin> {

  public static final Class<CallRecycleBin>  entityClass  =  CallRecycleBin.class ;

  public static final CursorFactory<CallRecycleBin>  cursorFactory  =  new CallRecycleBinCursor . CallRecycleBinCursorFactory () ;

  /**
   * Reads the long id from the entity getter; CallRecycleBinCursor.getId delegates here.
   */
  public static final class CallRecycleBinIdGetter implements IdGetter<CallRecycleBin> { public long getId(CallRecycleBin entity) { return entity.getId(); } }

  @Override public IdGetter<CallRecycleBin>  getIdGetter() {  return idGetter ;  }

  public static final CallRecycleBinIdGetter  idGetter  =  new CallRecycleBinIdGetter() ;

  /**
   * Must be declared before the Property fields: static fields initialize top to bottom, and every
   * Property is given INSTANCE, which would be null if it came later.
   */
  public static final CallRecycleBinEntityInfo  INSTANCE  =  new CallRecycleBinEntityInfo() ;

  /**
   * Arguments: owning info, ordinal 0, model property id 1, Java type, field name, true marking it
   * as the id, and the stored name.
   */
  public static final Property<CallRecycleBin >  idProperty  =  new Property<>(INSTANCE, 0, 1,  long . class , "id", true, "id") ;

  /**
   * The remaining properties keep the id one above the ordinal, e.g. duration is ordinal 1 and id
   * 2; CallRecycleBinCursor uses the id.
   */
  public static final Property<CallRecycleBin >  durationProperty  =  new Property<>(INSTANCE, 1, 2,  java.lang.String . class , "duration") ;

  public static final Property<CallRecycleBin >  filePathProperty  =  new Property<>(INSTANCE, 2, 3,  java.lang.String . class , "filePath") ;

  public static final Property<CallRecycleBin >  fileSizeProperty  =  new Property<>(INSTANCE, 3, 4,  java.lang.String . class , "fileSize") ;

  public static final Property<CallRecycleBin >  imgPathProperty  =  new Property<>(INSTANCE, 4, 5,  java.lang.String . class , "imgPath") ;

  public static final Property<CallRecycleBin >  nameProperty  =  new Property<>(INSTANCE, 5, 6,  java.lang.String . class , "name") ;

  public static final Property<CallRecycleBin >  notesProperty  =  new Property<>(INSTANCE, 6, 7,  java.lang.String . class , "notes") ;

  public static final Property<CallRecycleBin >  numberProperty  =  new Property<>(INSTANCE, 7, 8,  java.lang.String . class , "number") ;

  public static final Property<CallRecycleBin >  seedProperty  =  new Property<>(INSTANCE, 8, 9,  java.lang.String . class , "seed") ;

  public static final Property<CallRecycleBin >  timestampProperty  =  new Property<>(INSTANCE, 9, 10,  java.lang.String . class , "timestamp") ;

  /**
   * These four booleans are written as 1 or 0 by CallRecycleBinCursor.put.
   */
  public static final Property<CallRecycleBin >  isDbxSyncedProperty  =  new Property<>(INSTANCE, 10, 11,  boolean . class , "isDbxSynced") ;

  public static final Property<CallRecycleBin >  isFavProperty  =  new Property<>(INSTANCE, 11, 12,  boolean . class , "isFav") ;

  public static final Property<CallRecycleBin >  isDriveSyncProperty  =  new Property<>(INSTANCE, 12, 13,  boolean . class , "isDriveSync") ;

  public static final Property<CallRecycleBin >  isCheckedProperty  =  new Property<>(INSTANCE, 13, 14,  boolean . class , "isChecked") ;

  /**
   * Ordered by ordinal 0 to 13, so position i is the property with ordinal i; a new property must
   * be added here in that order too.
   */
  @SuppressWarnings("unchecked") public static final Property<CallRecycleBin>[]  allProperties  =  new Property[] { idProperty, durationProperty, filePathProperty, fileSizeProperty, imgPathProperty, nameProperty, notesProperty, numberProperty, seedProperty, timestampProperty, isDbxSyncedProperty, isFavProperty, isDriveSyncProperty, isCheckedProperty } ;

  /**
   * An alias for idProperty.
   */
  public static final Property<CallRecycleBin >  primaryKeyProperty  =  idProperty ;

  /**
   * The entity name, the same text as the class comment.
   */
  @Override public String getEntityName() { return "CallRecycleBin"; }

  /**
   * The stored name matches the entity name.
   */
  @Override public String getDbName() { return "CallRecycleBin"; }

  /**
   * The entity's id in the store's model (RecordsBoxModel).
   */
  @Override public int getEntityId() { return 2; }

  /**
   * Returns the same object as primaryKeyProperty.
   */
  @Override public Property<CallRecycleBin> getIdProperty() { return idProperty; }

  @Override public Class<CallRecycleBin> getEntityClass() { return entityClass; }

  /**
   * Returns the allProperties array in ordinal order.
   */
  @Override public Property<CallRecycleBin>[] getAllProperties() { return allProperties; }

  /**
   * The store calls this factory to obtain a CallRecycleBinCursor for a transaction.
   */
  @Override public CursorFactory<CallRecycleBin> getCursorFactory() { return cursorFactory; } 

}
