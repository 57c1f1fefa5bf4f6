/*
 * SAX handler that builds an FAQCollection of topics and entries. startDocument must run first to
 * create the collection and text buffer. characters appends text, startElement opens topics and
 * entries, and endElement assigns buffered text to the current entry, files entries under their
 * topic and adds non-empty topics. getResult returns the collection after parsing.
 */
package com.sysalio.connected.base.ui.main.business.parser;

import com.sysalio.connected.base.ui.main.model.FAQCollection;
import com.sysalio.connected.base.ui.main.model.FAQEntry;
import com.sysalio.connected.base.ui.main.model.FAQTopic;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*package-local*/class ParserWorker extends FAQHandler<FAQCollection> {

	private FAQCollection mFAQCollection;
	private FAQTopic mCurrentTopic;
	private FAQEntry mCurrentEntry;
	private StringBuilder mBuilder;


	@Override
	/*package-local*/FAQCollection getResult() {
		return mFAQCollection;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		mBuilder.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		mFAQCollection = new FAQCollection();
		mBuilder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if (name.equalsIgnoreCase("topic")) {
			mCurrentTopic = new FAQTopic(attributes.getValue("title"));
		}

		if (name.equalsIgnoreCase("entry")) {
			try {
				String androidFlags = attributes.getValue("android");
				// A missing android attribute makes getValue return null, so split throws and the
				// catch creates the entry with null flags; "a b" gives the flags {"a", "b"}.
				mCurrentEntry = new FAQEntry(androidFlags.split(" "));
			} catch (Exception e) {
				mCurrentEntry = new FAQEntry(null);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (mCurrentTopic != null) {
			if (name.equalsIgnoreCase("topic")) {
				// Do not add empty topics.
				if (mCurrentTopic.size() > 0) {
					mFAQCollection.addTopic(mCurrentTopic);
				}
			} else if (name.equalsIgnoreCase("question")) {
				mCurrentEntry.setQuestion(mBuilder.toString());
			} else if (name.equalsIgnoreCase("answer")) {
				mCurrentEntry.setAnswer(mBuilder.toString());
			} else if (name.equalsIgnoreCase("entry")) {
				mCurrentTopic.addEntry(mCurrentEntry);
			}
			// The buffer is cleared after every end tag once a topic has begun, so each question
			// or answer holds only its own text.
			mBuilder.setLength(0);
		}
	}
}
