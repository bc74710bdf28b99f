package com.talderex.frodo.subject.model.subject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of a subject's vendors.
 */
public class SubjectVendorSection {
    public String title;
    public List<SubjectVendor> vendors = new ArrayList<>();
}
