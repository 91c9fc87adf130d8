/*
 * An empty abstract class that declares no members or behaviour.
 */
package com.galvovex.dezhouyun.common;

public abstract class Placeholder {
}
