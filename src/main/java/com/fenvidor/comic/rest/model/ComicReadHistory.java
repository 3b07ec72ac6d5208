/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.fenvidor.comic.rest.model;

public class ComicReadHistory {
}
