// Stand-in for RDz's editor: it opens no editor, it prints what it would show.
package com.ibm.ftt.ui.resources.core.editor;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.util.Objects;

public class EditorOpener
{
	private static final EditorOpener INSTANCE = new EditorOpener();

	public static EditorOpener getInstance()
	{
		return INSTANCE;
	}

	public void browse(IPhysicalResource resource)
	{
		System.out.println("Editor: " + Objects.requireNonNull(resource) + ", read-only");
	}

	public void open(IPhysicalResource resource)
	{
		System.out.println("Editor: " + Objects.requireNonNull(resource) + ", for editing");
	}

	public void gotoLine(IPhysicalResource resource, int lineNumber, int charStart, int charEnd)
	{
		System.out.println("Editor: " + Objects.requireNonNull(resource) + ", at line " + lineNumber);
	}
}
