package com.fenvidor.comic.rest.model;

/**
 * A recently read topic as the read history endpoint returns it.
 */
public class TopicRecently extends Topic {
}
