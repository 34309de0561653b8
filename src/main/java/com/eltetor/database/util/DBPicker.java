/*
 * Declares an empty class extending BaseObject, with no members of its own.
 */
package com.eltetor.database.util;

import com.eltetor.core.BaseObject;

public class DBPicker extends BaseObject {


}
