/*
 * Declares a class with no fields or methods, so an instance carries no data at all.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

public class ClassGroupCountEntity {
}
