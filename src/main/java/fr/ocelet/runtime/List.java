package fr.ocelet.runtime;

import java.util.ArrayList;

/*
 * The Ocelet runtime's list, as the models and this library use it.
 */
public class List<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
