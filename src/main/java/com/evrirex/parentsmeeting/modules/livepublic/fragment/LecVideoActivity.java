/*
 * Declares a class with no fields, no methods and no superclass other than Object.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

public class LecVideoActivity {
}
