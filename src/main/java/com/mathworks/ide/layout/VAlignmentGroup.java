package com.mathworks.ide.layout;

/**
 * V_COMMANDS and V_ICONS are paired by position, one groupbox item per index. Both must keep the
 * same length and order.
 */
class VAlignmentGroup extends AlignmentGroup
{
  // An array of commands which get mapped to the groupbox items
  private static final int[] V_COMMANDS =
  {
    0,
    4,
    2,
    5,
    7,
    11,
    9,
    12
  };

  // An array of icons which get mapped to the groupbox items
  private static final String[] V_ICONS =
  {
    "NoAlign.gif",
    "VTopJustifyAlign.gif",
    "VCenterJustifyAlign.gif",
    "VBottomJustifyAlign.gif",
    "VInsideDist.gif",
    "VTopDist.gif",
    "VCenterDist.gif",
    "VBottomDist.gif",
  };

  protected VAlignmentGroup()
  {
    super();
    setup(LayoutEditor.sLayoutBundle.getString("groupbox.vertical"), V_ICONS, V_COMMANDS);
  }
}
