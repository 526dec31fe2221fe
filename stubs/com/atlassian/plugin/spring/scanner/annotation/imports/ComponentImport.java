// Stand-in for the host's plug-in API.
package com.atlassian.plugin.spring.scanner.annotation.imports;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a component that the host supplies to the plug-in; nothing here reads it.
 */
@Target(ElementType.PARAMETER)
public @interface ComponentImport
{
}
