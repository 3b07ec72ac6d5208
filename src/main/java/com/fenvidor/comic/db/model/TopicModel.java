/*
 * Subclass of Topic that adds no fields or methods.
 */
package com.fenvidor.comic.db.model;

import com.fenvidor.comic.rest.model.Topic;

public class TopicModel extends Topic {

}
