/*
 * Abstract type with no members; subclasses inherit nothing from it.
 */
package cn.dorrorex.appstore.open.tools;

public abstract class BaseAdapter2 {
}
