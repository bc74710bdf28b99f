package com.talderex.frodo.subject.model;

import java.io.Serializable;

/**
 * A code of a movie ticket order that is shown at the cinema.
 */
public class MovieTicketVerifyCode implements Serializable {
    public String name;
    public String code;
}
