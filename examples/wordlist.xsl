<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns wordlist.xml into the source format of example.xsd, from the project root:
     java -jar target/dltj-builder-1.0.jar -t examples/wordlist.xsl -i examples/wordlist.xml -s examples/example.xsd -d target/wordlist.dic -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/words">
    <lexicon>
      <xsl:for-each select="w">
        <entry word="{.}">
          <pos><xsl:value-of select="@pos"/></pos>
          <lemma><xsl:value-of select="@lemma"/></lemma>
          <xsl:if test="@freq"><freq><xsl:value-of select="@freq"/></freq></xsl:if>
        </entry>
      </xsl:for-each>
    </lexicon>
  </xsl:template>
</xsl:stylesheet>
