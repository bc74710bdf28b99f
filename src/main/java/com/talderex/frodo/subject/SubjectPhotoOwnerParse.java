package com.talderex.frodo.subject;

import com.talderex.frodo.structure.helper.PhotoOwnerParser;

/**
 * The subject module's photo owner parser, registered with PhotoOwnerParser at start.
 */
public class SubjectPhotoOwnerParse implements PhotoOwnerParser.PhotoOwnerParserInterface {
}
