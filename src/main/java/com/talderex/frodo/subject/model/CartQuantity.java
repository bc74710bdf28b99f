package com.talderex.frodo.subject.model;

/**
 * The number of items in the user's market cart.
 */
public class CartQuantity {
    public int quantity;
}
