/*
 * A bare name with its role strings, without the profile fields of Author.
 */
package com.talderex.frodo.subject.model.author;

import java.util.ArrayList;

public class BookUnrelatedAuthor {

    public String name;
    public ArrayList<String> roles;
}
