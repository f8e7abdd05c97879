/*
 * Member-less type; TaskRef implements it, and LooperNotifyTask holds one.
 */
package com.qihoo360.transfer.send;

interface Identifiable {
}
