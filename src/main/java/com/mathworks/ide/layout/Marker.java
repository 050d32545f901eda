/*
 * Empty serializable abstract base type with no members.
 */
package com.mathworks.ide.layout;

import java.io.Serializable;

abstract class Marker implements Serializable {
}
