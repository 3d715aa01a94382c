package com.mojang.datafixers.types;

/** Stand-in for DataFixerUpper's Type: a data-fixer type, which the stand-in never uses (callers pass null). */
public abstract class Type<A> {
}
