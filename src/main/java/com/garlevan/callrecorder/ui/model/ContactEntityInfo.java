/*
 * Describes the Contact entity to ObjectBox: its class, eight properties with ordinals and model
 * ids, the primary key, the id getter and the cursor factory. Every member is a static constant
 * reached through the INSTANCE field by way of the EntityInfo getters. ContactCursor reads the
 * property ids from these Property constants when writing an entity.
 */
package com.garlevan.callrecorder.ui.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "Contact".
 */
public final class ContactEntityInfo implements EntityInfo<Contact> {

  /**
   * The class that getEntityClass returns.
   */
  public static final Class<Contact>  daoClass  =  Contact.class ;

  public static final CursorFactory<Contact>  cursorFactory  =  new ContactCursor . ContactCursorFactory () ;

  /**
   * Reads the long id from the entity getter; ContactCursor.getId delegates here.
   */
  public static final class ContactIdGetter implements IdGetter<Contact> { public long getId(Contact entity) { return entity.getId(); } }

  @Override public IdGetter<Contact>  getIdGetter() {  return idGetter ;  }

  public static final ContactIdGetter  idGetter  =  new ContactIdGetter() ;

  /**
   * Declared ahead of the Property fields, since static fields initialize in text order and each
   * Property takes INSTANCE, which would otherwise still be null.
   */
  public static final ContactEntityInfo  INSTANCE  =  new ContactEntityInfo() ;

  /**
   * Arguments: owning info, ordinal 0, model property id 1, Java type, field name, true to mark
   * the id, and the stored name.
   */
  public static final Property<Contact >  idProperty  =  new Property<>(INSTANCE, 0, 1,  long . class , "id", true, "id") ;

  /**
   * Later properties keep the id one above the ordinal, e.g. mobileNumber is ordinal 1 and id 2;
   * ContactCursor uses the id.
   */
  public static final Property<Contact >  mobileNumberProperty  =  new Property<>(INSTANCE, 1, 2,  java.lang.String . class , "mobileNumber") ;

  public static final Property<Contact >  nameProperty  =  new Property<>(INSTANCE, 2, 3,  java.lang.String . class , "name") ;

  /**
   * The name text is photoURI, matching the getPhotoURI getter the cursor reads, while this
   * constant is named photoUriProperty.
   */
  public static final Property<Contact >  photoUriProperty  =  new Property<>(INSTANCE, 3, 4,  java.lang.String . class , "photoURI") ;

  public static final Property<Contact >  rawIdProperty  =  new Property<>(INSTANCE, 4, 5,  java.lang.String . class , "rawId") ;

  /**
   * The only int property; ContactCursor sends it in a long slot of its final collect call.
   */
  public static final Property<Contact >  filterTypeProperty  =  new Property<>(INSTANCE, 5, 6,  int . class , "filterType") ;

  public static final Property<Contact >  isCheckedProperty  =  new Property<>(INSTANCE, 6, 7,  boolean . class , "isChecked") ;

  public static final Property<Contact >  isFilteredProperty  =  new Property<>(INSTANCE, 7, 8,  boolean . class , "isFiltered") ;

  /**
   * Ordered by ordinal 0 to 7, so index i holds the property with ordinal i.
   */
  @SuppressWarnings("unchecked") public static final Property<Contact>[]  allProperties  =  new Property[] { idProperty, mobileNumberProperty, nameProperty, photoUriProperty, rawIdProperty, filterTypeProperty, isCheckedProperty, isFilteredProperty } ;

  public static final Property<Contact >  primaryKeyProperty  =  idProperty ;

  @Override public String getEntityName() { return "Contact"; }

  @Override public String getDbName() { return "Contact"; }

  /**
   * The entity's id in the store's model (RecordsBoxModel).
   */
  @Override public int getEntityId() { return 3; }

  @Override public Property<Contact> getIdProperty() { return idProperty; }

  /**
   * Returns daoClass.
   */
  @Override public Class<Contact> getEntityClass() { return daoClass; }

  @Override public Property<Contact>[] getAllProperties() { return allProperties; }

  /**
   * The store calls this factory to create a ContactCursor for a transaction.
   */
  @Override public CursorFactory<Contact> getCursorFactory() { return cursorFactory; } 

}
