/*
 * A doubly linked list node; the constructor sets the value and both links exactly as given.
 */
package com.qihoo360.transfer.ui.queue;

/**
 * 双向链表节点
 */
final class Node {
    
    /**
     * 当前值
     */
    Object item;
    
    /**
     * 前一个
     */
    Node prev;
    
    /**
     * 下一个
     */
    Node next;
    
    Node(Object item, Node prev, Node next) {
        this.item = item;
        this.prev = prev;
        this.next = next;
    }
}
